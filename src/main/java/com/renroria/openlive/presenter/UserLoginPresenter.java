/*
 * Logs a user in through a chain of three asynchronous steps: it posts credentials to the login
 * service, fetches an IM signature from a second service, then logs into the IM SDK through
 * LoginPresenter. Each step starts only inside the previous step's success callback, so the order
 * comes from this chaining. Every failure is reported to the UserLoginView given to the
 * constructor. The static HttpManager.baseUrl is shared state: it points at the login host for the
 * first request and is switched to the other host before the signature request. MyApplication
 * holds the user between steps.
 */
package com.renroria.openlive.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renroria.common.HttpAddress;
import com.renroria.common.MyApplication;
import com.renroria.common.SESSION;
import com.renroria.openlive.bean.HttpBean.UserLoginBean;
import com.renroria.openlive.bean.HttpBean.UserSignBean;
import com.renroria.openlive.bean.User;
import com.renroria.openlive.bean.UserSign;
import com.renroria.openlive.net.HttpManager;
import com.dorvonia.presenter.LoginPresenter;
import com.dorvonia.view.UserLoginView;
import com.tencent.imsdk.TIMCallBack;

import java.net.URLDecoder;

import org.json.JSONObject;

public class UserLoginPresenter{

    private UserLoginView userLoginView;
    /**
     * Performs the IM SDK login in loginIm; one instance is created per presenter.
     */
    private LoginPresenter mLoginPresenter;
    public UserLoginPresenter(UserLoginView userLoginView) {
        this.userLoginView = userLoginView;
        mLoginPresenter = new LoginPresenter();
    }

    /**
     * 登录接口
     * @param username
     * @param pwd
     */
    public void gotoLogin(String username, String pwd) {

        // baseUrl is static and shared by every HttpManager caller, so it must name the login host
        // before the relative path below is resolved; checkDetail switches it away again.
        HttpManager.baseUrl = HttpAddress.getLoginUrl();

        UserLoginBean loginBean = new UserLoginBean();
        loginBean.setIssign("true");
        loginBean.setUsername(username);
        loginBean.setPassword(pwd);
        loginBean.setUsertype(1);
        try {
            HttpManager.getInstance().postRequestByAsyn(HttpAddress.USER_LOGIN, loginBean, new HttpManager.RequestCallBack<String>() {
                @Override
                public void onRequestSuccess(String result) {
                    try {
                        // Both responses use an envelope with a success flag, a JSON "data" string
                        // and a URL-encoded "message"; optBoolean yields false when the flag is
                        // missing, so a malformed reply takes the error branch.
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.optBoolean("success");
                        if (success) {
                            String data = jsonObject.optString("data");
                            User user = new Gson().fromJson(data, User.class);
                            checkDetail(user);
                        } else {
                            String message = jsonObject.optString("message");
                            // URLDecoder also turns "+" into a space, so "Wrong+password" is shown
                            // as "Wrong password".
                            userLoginView.showLoginMsg(URLDecoder.decode(message, "UTF-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A reply that can't be read is a login failure; -1 is no IM code, so the
                        // view shows its general login error.
                        userLoginView.initLoginError(-1);
                    }
                }

                @Override
                public void onRequestFailed(String msg) {
                    userLoginView.showLoginMsg(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否需要完善资料
     * @param user
     */
    private void checkDetail(User user) {
        // TextUtils.isEmpty treats null and "" alike, so all four profile fields must hold text;
        // if any one is missing, the user is not stored and login stops at the dialog.
        if (!TextUtils.isEmpty(user.getRealname())&&!TextUtils.isEmpty(user.getSubject())&&!TextUtils.isEmpty(user.getGrade())&&!TextUtils.isEmpty(user.getDefaultSchoolName())){
            // The user is stored before getSign runs, and getSign and the IM success callback read
            // uid and username through MyApplication.getCurrentUser().
            MyApplication.setUser(user);
            // The later relative path "api/im/getsign" resolves against this host, and baseUrl
            // keeps this value after login.
            HttpManager.baseUrl = HttpAddress.getShuangShiUrl();
            getSign();
        }else {
            userLoginView.showDetailErrorDialog();
        }
    }

    /**
     * 获取腾讯云通讯签名接口
     */
    private void getSign() {
        UserSignBean userSignBean = new UserSignBean();
        userSignBean.setPostfix("HiteRemoteClassRoom");
        userSignBean.setUid(MyApplication.getCurrentUser().getUid());
        try {
            // A GET request, with the bean's postfix and uid as its parameters.
            HttpManager.getInstance().getRequestByAsyn(HttpAddress.GET_SIGN, userSignBean, new HttpManager.RequestCallBack<String>() {
                @Override
                public void onRequestSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.optBoolean("success");
                        if (success) {
                            String data = jsonObject.optString("data");
                            UserSign userSign = new Gson().fromJson(data, UserSign.class);
                            loginIm(userSign);
                        } else {
                            String message = jsonObject.optString("message");
                            userLoginView.showLoginMsg(URLDecoder.decode(message, "UTF-8"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A reply that can't be read is a login failure; -1 is no IM code, so the
                        // view shows its general login error.
                        userLoginView.initLoginError(-1);
                    }
                }

                @Override
                public void onRequestFailed(String msg) {
                    userLoginView.showLoginMsg(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录腾讯云IM系统
     */
    private void loginIm(UserSign userSign) {
        // Gson returns null for the empty string that optString gives when "data" is absent; in
        // that case no IM login starts and the view gets the general login error.
        if (userSign!=null){
            mLoginPresenter.login(userSign.getIdentifier(), userSign.getImsign(), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    // The SDK error code is passed to the view unchanged.
                    userLoginView.initLoginError(code);
                }

                @Override
                public void onSuccess() {
                    // The session is marked logged in only after the IM login succeeds, and the
                    // username is stored as the phone.
                    SESSION.getInstance().setUid(MyApplication.getCurrentUser().getUid());
                    SESSION.getInstance().setIsLogin(true);
                    SESSION.getInstance().setUserPhone(MyApplication.getCurrentUser().getUsername());
                    userLoginView.loginSuccess();
                }
            });
        } else {
            userLoginView.initLoginError(-1);
        }
    }

}
