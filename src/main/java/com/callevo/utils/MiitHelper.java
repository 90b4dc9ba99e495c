/*
 * Handles the device-identifier result from the miitmdid library's IIdentifierListener callback.
 * It records in FyApplication whether OAID is supported and passes the OAID string to the
 * AppIdsUpdater given to the constructor.
 */
package com.callevo.utils;

import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.callevo.common.FyApplication;

public class MiitHelper  implements IIdentifierListener {

    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback)
    {
        _listener = callback;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier returns at once, leaving the support flag and the listener untouched.
        if(_supplier == null)
        {
            return;
        }

        Log.i("callevo","isSupported oaid："+_supplier.isSupported());

        if(_supplier.isSupported()){
            FyApplication.setIsSupportOaid(true);
        }else{
            FyApplication.setIsSupportOaid(false);
        }


        String oaid = _supplier.getOAID();


        if(_listener != null)
        {
            _listener.OnIdsAvalid(oaid);
        }
    }




    public interface AppIdsUpdater
    {
        void OnIdsAvalid(String oaid);
    }



}
