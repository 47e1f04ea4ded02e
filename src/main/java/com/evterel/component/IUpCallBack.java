/*
 * Binder interface for three getters and upRecord. Stub is the receiving side: the app subclasses
 * it, and onTransact maps each incoming code to the matching method and writes the reply.
 * asInterface hands a caller the Stub itself within the same process, or otherwise a Proxy that
 * packs each call into a Parcel and sends it. Both sides must agree on DESCRIPTOR and the
 * transaction codes.
 */
package com.evterel.component;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the upload service asks of the app, across processes; written by hand in the form the aidl
 * tool gives (no aidl tool in this build).
 */
public interface IUpCallBack extends IInterface {

    String getAppKey() throws RemoteException;

    long getEmployId() throws RemoteException;

    String getPhone() throws RemoteException;

    void upRecord(boolean connected) throws RemoteException;

    abstract class Stub extends Binder implements IUpCallBack {
        private static final String DESCRIPTOR = "com.evterel.component.IUpCallBack";
        /**
         * The codes start at FIRST_CALL_TRANSACTION and follow the declaration order; Stub and
         * Proxy both use them, so reordering them changes the protocol.
         */
        static final int TRANSACTION_getAppKey = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getEmployId = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getPhone = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_upRecord = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // returns it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IUpCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the binder is the Stub itself, so calls go to it directly with
            // no parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUpCallBack) {
                return (IUpCallBack) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks which interface the binder implements, and the answer is
            // the descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the four known ones go to Binder, which handles system codes; after
            // this check, only upRecord's code can reach the default branch.
            if (code < TRANSACTION_getAppKey || code > TRANSACTION_upRecord) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the parcel's token is not DESCRIPTOR, which rejects
            // calls meant for another interface.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getAppKey:
                    String appKey = getAppKey();
                    // The no-exception header goes before the result because Proxy's readException
                    // consumes it first.
                    reply.writeNoException();
                    reply.writeString(appKey);
                    break;
                case TRANSACTION_getEmployId:
                    long employId = getEmployId();
                    reply.writeNoException();
                    reply.writeLong(employId);
                    break;
                case TRANSACTION_getPhone:
                    String phone = getPhone();
                    reply.writeNoException();
                    reply.writeString(phone);
                    break;
                default:
                    // The boolean travels as an int, where any non-zero value means true.
                    upRecord(data.readInt() != 0);
                    reply.writeNoException();
                    break;
            }
            return true;
        }

        private static class Proxy implements IUpCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * The shared send path: a null arg writes no payload, and a non-null one writes 1 or
             * 0. On success the caller owns the reply and recycles it after reading; on failure
             * the reply is recycled here before rethrowing. data is always recycled.
             */
            private Parcel call(int code, Boolean arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null) {
                        data.writeInt(arg ? 1 : 0);
                    }
                    // Flags of 0 make the call synchronous, blocking until the other process
                    // replies.
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the remote side recorded in the reply, such as a
                    // SecurityException raised by enforceInterface.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public String getAppKey() throws RemoteException {
                Parcel reply = call(TRANSACTION_getAppKey, null);
                // Reads the value in the order the Stub wrote it, after the exception header that
                // call already consumed.
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public long getEmployId() throws RemoteException {
                Parcel reply = call(TRANSACTION_getEmployId, null);
                long result = reply.readLong();
                reply.recycle();
                return result;
            }

            @Override
            public String getPhone() throws RemoteException {
                Parcel reply = call(TRANSACTION_getPhone, null);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public void upRecord(boolean connected) throws RemoteException {
                call(TRANSACTION_upRecord, connected).recycle();
            }
        }
    }
}
