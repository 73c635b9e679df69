/*
 * Static application-wide state: context, init and update flags, app config, and a main-thread
 * Handler.
 */
package cn.fendedex.yyg.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.fendedex.yyg.entity.client.AppConfigData;

public class GlobalVars {

    public static Context context = null;

    public static boolean initSucceeded = false; //初始化成功标识
    public static AppConfigData appConfigs; //app配置

    public static boolean appHaveUpdate = false;

    /**
     * Bound to the main Looper, so anything posted to it runs on the UI thread.
     */
    public static Handler globalHandler = new Handler(Looper.getMainLooper());
}
