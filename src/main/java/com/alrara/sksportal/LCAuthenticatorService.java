/*
 * Bound service that hands the platform the authenticator's binder; onCreate builds the
 * authenticator before any onBind call, so the field is set when read.
 */
package com.alrara.sksportal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LCAuthenticatorService extends Service {

    private LCAuthenticator lcAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();

        lcAuthenticator = new LCAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return lcAuthenticator.getIBinder();
    }
}
