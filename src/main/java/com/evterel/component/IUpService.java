/*
 * Carries two calls between processes over Binder: registering an IUpCallBack and passing a host
 * string. A caller turns the service's IBinder into an IUpService with Stub.asInterface. In
 * another process that gives a Proxy, which writes the interface token and the arguments into a
 * Parcel and sends them under a transaction code. The service extends Stub, whose onTransact
 * checks the token, reads the arguments in the same order and calls the implementation. Proxy and
 * Stub must agree on the descriptor, the codes and the order of the fields.
 */
package com.evterel.component;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The upload service's binder, across processes; written by hand in the form the aidl tool gives
 * (no aidl tool in this build).
 */
public interface IUpService extends IInterface {

    void registUpCallBack(IUpCallBack callBack) throws RemoteException;

    void setAppInfo(String host) throws RemoteException;

    abstract class Stub extends Binder implements IUpService {
        /**
         * Written first into every call's Parcel and checked by enforceInterface on receipt; a
         * call whose token differs is refused with a SecurityException.
         */
        private static final String DESCRIPTOR = "com.evterel.component.IUpService";
        /**
         * Codes are fixed by position: registUpCallBack is FIRST_CALL_TRANSACTION and setAppInfo
         * is the next one up, and both sides must use the same numbers.
         */
        static final int TRANSACTION_registUpCallBack = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setAppInfo = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the service's own process queryLocalInterface returns the Stub itself, so calls are
         * plain Java calls with no Parcel. Elsewhere it returns null and the binder is wrapped in
         * a Proxy. A null binder gives null.
         */
        public static IUpService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUpService) {
                return (IUpService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's query for this binder's descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registUpCallBack:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is turned back into an IUpCallBack,
                    // through which the service can call into the registering process.
                    registUpCallBack(IUpCallBack.Stub.asInterface(data.readStrongBinder()));
                    // The Proxy's readException reads this header first, which is how the caller
                    // tells success from a remote exception.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setAppInfo:
                    data.enforceInterface(DESCRIPTOR);
                    setAppInfo(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IUpService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registUpCallBack(IUpCallBack callBack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    // Flag 0 makes the call two-way: the caller blocks until the service has
                    // replied.
                    remote.transact(TRANSACTION_registUpCallBack, data, reply, 0);
                    // Rethrows, on the caller's side, an exception the service wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    // Both Parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAppInfo(String host) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(host);
                    remote.transact(TRANSACTION_setAppInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
