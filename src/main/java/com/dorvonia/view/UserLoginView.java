/*
 * Callbacks a login screen implements to show login messages, success and failure.
 */
package com.dorvonia.view;

public interface UserLoginView {
    void initLoginError(int reason);
    void loginSuccess();
    void showLoginMsg(String msg);
    void showDetailErrorDialog();
}
