// The application: readies the resource helper, installs the backend stand-in and builds the app globals for the signed-in teacher.
package com.quanevan.tyty.common.app;

import android.app.Application;

import com.quanevan.service.stub.Backend;

import resources.ResUtil;

public class InstApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ResUtil.init(this);
        Backend.install(this);
        AppGlobals.init(this, Backend.teacher());
    }
}
