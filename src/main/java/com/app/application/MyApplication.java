/*
 * Sets up third-party SDKs once per process start, in a fixed order: UMConfigure first, then
 * JLibrary, then Door's app and conversion setup. An Exception from JLibrary is only printed, so
 * startup still reaches Door.
 */
package com.app.application;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.mirevel.Door;
import com.bun.miitmdid.core.JLibrary;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,"");
        // 初始化 OAID 服务
        try{
            JLibrary.InitEntry(this);
        }catch(Exception e){
            e.printStackTrace();
        }
        Door.getInstance().InitApp(this);
        Door.getInstance().InitConversion(this);
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so MultiDex is installed before any of the SDK
        // classes above are loaded.
        MultiDex.install(this);
    }
}
