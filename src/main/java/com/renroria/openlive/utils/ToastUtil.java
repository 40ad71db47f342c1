package com.renroria.openlive.utils;

import android.content.Context;

import com.renroria.openlive.view.ToastView;

/**
 * Short toasts in the app's own look (ToastView).
 */
public class ToastUtil {

    public static void toastShow(Context context, int resId) {
        new ToastView(context, resId).show();
    }

    public static void toastShow(Context context, String text) {
        new ToastView(context, text).show();
    }

    /**
     * @param type ToastView.CLEAR_CACHE_OK, NETWORK_SHOW or COMMIT_SUCCESS
     */
    public static void toastShowImage(Context context, String text, int type) {
        new ToastView(context, text, type).show();
    }
}
