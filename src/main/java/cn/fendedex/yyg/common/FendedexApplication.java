/*
 * Application subclass that, on start, keeps itself as a static instance, fills GlobalVars.context
 * and opens the shared ACache.
 */
package cn.fendedex.yyg.common;

import android.app.Application;

import cn.fendedex.yyg.util.ACache;

public class FendedexApplication extends Application {
    private static FendedexApplication instance;

    public static ACache mCache;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The application context is stored so that code outside activities can reach a Context.
        GlobalVars.context = getApplicationContext();
        mCache = ACache.get(this);
    }

    public static FendedexApplication getInstance() {
        return instance;
    }
}
