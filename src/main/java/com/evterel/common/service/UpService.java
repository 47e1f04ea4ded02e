package com.evterel.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.evterel.component.IUpCallBack;
import com.evterel.component.IUpService;

/**
 * The upload service the work screen binds: it keeps the app's callback, through which it asks for
 * the driver and reports whether its upload link is up, and the host it uploads to.
 */
public class UpService extends Service {

    private IUpCallBack callBack;

    private String host;

    private final IUpService.Stub binder = new IUpService.Stub() {
        @Override
        public void registUpCallBack(IUpCallBack upCallBack) {
            callBack = upCallBack;
        }

        @Override
        public void setAppInfo(String appHost) throws RemoteException {
            host = appHost;
            if (callBack != null) {
                callBack.upRecord(host != null && callBack.getEmployId() > 0);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
