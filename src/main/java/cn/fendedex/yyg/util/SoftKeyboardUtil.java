/*
 * Hides or shows the soft keyboard for the view that currently has focus in an Activity. Nothing
 * happens when no view is focused or when the input manager or window token is null.
 */
package cn.fendedex.yyg.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtil {
    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(Context mContext) {
        // mContext must be an Activity, because getCurrentFocus is reached through a cast.
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = ((Activity) mContext).getCurrentFocus();
        if (view != null) {
            IBinder windowToken = ((Activity) mContext).getCurrentFocus().getWindowToken();
            if (inputMethodManager != null && windowToken != null) {
                // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
                inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    /**
     * 显示软键盘
     */
    public static void showSoftKeyboard(Context mContext) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = ((Activity) mContext).getCurrentFocus();
        if (view != null) {
            IBinder windowToken = ((Activity) mContext).getCurrentFocus().getWindowToken();
            if (inputMethodManager != null && windowToken != null) {
                // The keyboard is requested for the focused view with no flags; the window token
                // is checked but not passed here.
                inputMethodManager.showSoftInput(view, 0);
            }
        }
    }
}
