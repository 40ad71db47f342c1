/*
 * Keeps the user's phone, id and login flag in the private "user_info" SharedPreferences file as a
 * process-wide singleton. init builds an instance, which registers itself as the static instance,
 * and then opens the preferences and an editor. Every getter and setter uses those two fields, so
 * they fail on an instance whose loadCache has not run. Setters use apply(), so writes go to disk
 * in the background.
 */
package com.renroria.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SESSION {
    public static final String USER_PHONE = "user_phone";

    public static final String USER_ID = "user_id";
    public static final String IS_LOGIN = "isLogin";

    private Context mContext;

    private SharedPreferences shared;
    private SharedPreferences.Editor editor;

    private static SESSION instance;

    /**
     * Returns null until init or the constructor has run.
     */
    public static SESSION getInstance() {
        return instance;
    }

    public SESSION(Context context) {
        mContext = context;
        // Each construction replaces the static instance, so the most recently created SESSION is
        // the one getInstance returns.
        instance = this;
    }

    public void loadCache() {
        shared = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        editor = shared.edit();
        editor = shared.edit();
    }

    public static void init(Context context) {
        new SESSION(context).loadCache();
    }


    public void setUserPhone(String phone) {
        editor.putString(USER_PHONE, phone).apply();
    }

    public String getUserPhone() {
        // Missing keys read as an empty string here and as false for the login flag.
        return shared.getString(USER_PHONE, "");
    }

    public void setUid(String uid) {
        editor.putString(USER_ID, uid).apply();
    }

    public String getUid() {
        return shared.getString(USER_ID, "");
    }

    public void setIsLogin(boolean isLogin) {
        editor.putBoolean(IS_LOGIN, isLogin).apply();
    }

    public boolean getIsLogin() {
        return shared.getBoolean(IS_LOGIN, false);
    }
}
