/*
 * Wraps one shared OkHttp client that sends GET, POST and PUT requests, either synchronously or
 * asynchronously, to URLs built from the static baseUrl plus a path. init must run first: it
 * records the service name, sets the scheme and path on HttpAddress, and creates the singleton
 * that getInstance returns. Parameters arrive as a map or as a BaseParams object flattened through
 * Gson. They are ordered by SecuritySettings, URL encoded, and sent as a query string for GET or a
 * form body for POST and PUT. Synchronous calls return the body or null, and asynchronous calls
 * report through RequestCallBack on the main thread.
 */
package com.renroria.openlive.net;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.renroria.common.HttpAddress;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {
    /**
     * Bodies are sent as form-urlencoded, not JSON; every POST and PUT uses this type.
     */
    private static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * Shared by every request; built once in the private constructor with its own timeouts.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper, so every RequestCallBack method runs on the main thread rather
     * than on OkHttp's worker threads.
     */
    private Handler mOkHttpHandler;
    /**
     * volatile so the double-checked locking in init publishes a fully constructed instance to
     * other threads.
     */
    private volatile static HttpManager mInstance = null;
    /**
     * Prefix of every request URL; this class reads it but never assigns it.
     */
    public static String baseUrl;

    /**
     * The success value handed over by the async methods is the raw response body String whatever
     * T is, because they cast it unchecked.
     */
    public interface RequestCallBack<T> {
        /**
         * 失败回调
         *
         * @param errorMsg
         */
        void onRequestFailed(String errorMsg);

        /**
         * 成功回调
         *
         * @param result
         */
        void onRequestSuccess(T result);
    }

    /**
     * Connect 15 s, read 30 s, write 10 s; a call that exceeds one fails with an exception, which
     * the sync methods log and the async ones report as a failure.
     */
    private HttpManager(Context context) {
        mOkHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        mOkHttpHandler = new Handler(context.getMainLooper());
    }

    private static final String TAG = "HttpManager";

    private static String service;

    public static String getService() {
        return service;
    }

    public static HttpManager init(Context context, String serviceName) {
        service = serviceName;
        HttpAddress.URL = service + "/";
        if ("net".equals(service)) {
            HttpAddress.HTTP = "http://";
        } else {
            HttpAddress.HTTP = "https://";
        }
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner one stops two threads that both saw null from creating two instances.
        if (mInstance == null) {
            synchronized (HttpManager.class) {
                if (mInstance == null) {
                    mInstance = new HttpManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Throws instead of creating the instance because creation needs a Context, which only init
     * receives.
     */
    public static HttpManager getInstance() throws Exception {
        if (mInstance == null) {
            throw new Exception("HttpManager未初始化");
        }
        return mInstance;
    }

    /**
     * Every request carries these device headers; platform is the fixed value "2", and the model
     * and OS release come from android.os.Build.
     */
    private Request.Builder addHeaders() {
        Request.Builder builder = new Request.Builder()
                .addHeader("Connection", "keep-alive")
                .addHeader("phoneModel", Build.MODEL)
                .addHeader("platform", "2")
                .addHeader("systemVersion", Build.VERSION.RELEASE);
        return builder;
    }

    /**
     * 同步的Get请求
     *
     * @param url
     * @return 响应内容
     */
    public String getRequestBySyn(String url, Map<String, String> params) {
        Request request;
        Response response = null;
        try {
            // Query values are URL encoded, so '&', '=' or spaces stay inside their value.
            String query = initGetParams(params);
            request = addHeaders().url(baseUrl + url + query).build();
            // execute() blocks the calling thread until a response or a timeout, so the
            // synchronous methods belong on a background thread.
            response = mOkHttpClient.newCall(request).execute();
            // A non-2xx status falls through to close and return null, the same as an exception,
            // so callers cannot tell the two apart.
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.e(TAG, "response.body() ----->" + result);
                return result;
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * 同步的Get请求
     *
     * @param url
     * @return 响应内容
     */
    public String getRequestBySyn(String url, BaseParams params) {
        // Flattens the object's fields into a string map, then takes the map path.
        return getRequestBySyn(url, initBaseParam(params));
    }

    /**
     * 同步的Post请求
     *
     * @param url
     * @param params Map的key,value为参数名和参数值
     * @return 响应内容
     */
    public String postRequestBySyn(String url, Map<String, String> params) {
        Request request;
        Response response;
        String responseJson = null;
        try {
            // Built from the ordered pairs, e.g. "a=1&b=x%26y", with no leading '?'.
            String mparams = initPostParams(params);
            Log.e("TAG", "params == " + mparams);
            RequestBody body = RequestBody.create(MEDIA_TYPE_FORM, mparams);
            request = addHeaders().url(baseUrl + url).post(body).build();
            response = mOkHttpClient.newCall(request).execute();
            // Only a 2xx body is kept; otherwise responseJson stays null and null is returned.
            if (response.isSuccessful()) {
                responseJson = response.body().string();
            }
            // Runs for both outcomes; on success string() has already read the body.
            response.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        Log.e("TAG", "responseJson == " + responseJson);
        return responseJson;
    }

    /**
     * 同步的Post请求
     *
     * @param url
     * @return 响应内容
     */
    public String postRequestBySyn(String url, BaseParams params) {
        return postRequestBySyn(url, initBaseParam(params));
    }

    /**
     * 同步的Put请求
     *
     * @param url
     * @param params Map的key,value为参数名和参数值
     * @return 响应内容
     */
    public String putRequestBySyn(String url, Map<String, String> params) {
        Request request;
        Response response;
        String responseJson = null;
        try {
            // Same form encoding as POST; only the HTTP method differs.
            String mparams = initPostParams(params);
            Log.e("TAG", "params == " + mparams);
            RequestBody body = RequestBody.create(MEDIA_TYPE_FORM, mparams);
            request = addHeaders().url(baseUrl + url).put(body).build();
            response = mOkHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                responseJson = response.body().string();
            }
            response.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        Log.e("TAG", "responseJson == " + responseJson);
        return responseJson;
    }

    /**
     * 同步的Put请求
     *
     * @param url
     * @return 响应内容
     */
    public String putRequestBySyn(String url, BaseParams params) {
        return putRequestBySyn(url, initBaseParam(params));
    }


    /**
     * 异步的get请求
     *
     * @param url
     * @param callBack
     * @return
     */
    public <T> Call getRequestByAsyn(String url, HashMap<String, String> params, final RequestCallBack<T> callBack) {
        // Stays null only when building or enqueuing throws; otherwise the enqueued Call is
        // returned and can be cancelled by the caller.
        Call result = null;
        try {
            String query = initGetParams(params);
            Request request = addHeaders().url(baseUrl + url + query).build();
            Call call = mOkHttpClient.newCall(request);
            // enqueue returns at once; OkHttp handles the response on its own thread and hands the
            // result to the main thread through successCallBack or failedCallBack.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // Connection errors, timeouts and cancellation all produce this same message,
                    // and the exception is dropped.
                    failedCallBack("网络无法连接", callBack);
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        // The unchecked cast passes the body String through unchanged; nothing is
                        // parsed into T.
                        successCallBack((T) result, callBack);
                    } else {
                        // Closed before reporting so the connection is released; the status code
                        // is not passed on.
                        response.close();
                        failedCallBack("网络无法连接", callBack);
                    }
                }
            });
            return call;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * 异步的get请求
     *
     * @param url
     * @param callBack
     * @return
     */
    public <T> Call getRequestByAsyn(String url, BaseParams params, final RequestCallBack<T> callBack) {
        return getRequestByAsyn(url, initBaseParam(params), callBack);
    }

    /**
     * 异步的post请求
     *
     * @param url
     * @param params
     * @param callBack
     * @return
     */
    public <T> Call postRequestByAsyn(String url, HashMap<String, String> params, final RequestCallBack<T> callBack) {
        Call result = null;
        try {
            String mparams = initPostParams(params);
            Log.e("TAG", "params == " + mparams);
            RequestBody body = RequestBody.create(MEDIA_TYPE_FORM, mparams);
            // Same URL and header building as GET, but the encoded pairs travel in the body
            // instead of the query.
            Request request = addHeaders().url(baseUrl + url).post(body).build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    failedCallBack("网络无法连接", callBack);
                    Log.e(TAG, e.toString());
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // Logs the HTTP status message for every response, successful or not.
                    Log.e("TAG", response.message());
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        Log.e(TAG, "response ----->" + result);
                        successCallBack((T) result, callBack);
                    } else {
                        response.close();
                        failedCallBack("网络无法连接", callBack);
                    }
                }
            });
            return call;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * 异步的post请求
     *
     * @param url
     * @param params
     * @param callBack
     * @return
     */
    public <T> Call postRequestByAsyn(String url, HashMap<String, String> params, String service, final RequestCallBack<T> callBack) {
        // Differs from the three-argument POST only in passing service to
        // SecuritySettings.sortedParams; this parameter shadows the static field of the same name.
        Call result = null;
        try {
            String mparams = initPostParams(params, service);
            Log.e("TAG", "params == " + mparams);
            RequestBody body = RequestBody.create(MEDIA_TYPE_FORM, mparams);
            Request request = addHeaders().url(baseUrl + url).post(body).build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    failedCallBack("网络无法连接", callBack);
                    Log.e(TAG, e.toString());
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    Log.e("TAG", response.message());
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        Log.e(TAG, "response ----->" + result);
                        successCallBack((T) result, callBack);
                    } else {
                        response.close();
                        failedCallBack("网络无法连接", callBack);
                    }
                }
            });
            return call;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * 异步的put请求
     *
     * @param url
     * @param params
     * @param callBack
     * @return
     */
    public <T> Call putRequestByAsyn(String url, HashMap<String, String> params, final RequestCallBack<T> callBack) {
        // Mirrors the async POST, sending the same form body with put instead of post.
        Call result = null;
        try {
            String mparams = initPostParams(params);
            Log.e("TAG", "params == " + mparams);
            RequestBody body = RequestBody.create(MEDIA_TYPE_FORM, mparams);
            Request request = addHeaders().url(baseUrl + url).put(body).build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    failedCallBack("网络无法连接", callBack);
                    Log.e(TAG, e.toString());
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    Log.e("TAG", response.message());
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        Log.e(TAG, "response ----->" + result);
                        successCallBack((T) result, callBack);
                    } else {
                        response.close();
                        failedCallBack("网络无法连接", callBack);
                    }
                }
            });
            return call;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * 异步的post请求
     *
     * @param url
     * @param params
     * @param callBack
     * @return
     */
    public <T> Call postRequestByAsyn(String url, BaseParams params, final RequestCallBack<T> callBack) {
        // Flattens the object with initBaseParam, then takes the map-based POST.
        return postRequestByAsyn(url, initBaseParam(params), callBack);
    }

    /**
     * 异步的post请求
     *
     * @param url
     * @param params
     * @param callBack
     * @return
     */
    public <T> Call postRequestByAsyn(String url, BaseParams params, String service, final RequestCallBack<T> callBack) {
        // Flattened the same way, with service passed on to the pair ordering.
        return postRequestByAsyn(url, initBaseParam(params), service, callBack);
    }

    /**
     * 异步的put请求
     *
     * @param url
     * @param params
     * @param callBack
     * @return
     */
    public <T> Call putRequestByAsyn(String url, BaseParams params, final RequestCallBack<T> callBack) {
        // Flattens the object, then takes the map-based PUT.
        return putRequestByAsyn(url, initBaseParam(params), callBack);
    }

    /**
     * Gson writes the object as JSON, org.json reads it back, and each top-level key becomes a map
     * entry whose value optString turns into a string. Example: fields id=5 and name="a" give
     * {"id":"5","name":"a"}, and a nested object becomes its JSON text. Gson omits null fields by
     * default, so they are not sent.
     */
    private static HashMap<String, String> initBaseParam(BaseParams params) {
        HashMap<String, String> baseParam = new HashMap<>();
        Gson gson = new Gson();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(gson.toJson(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String key;
        Iterator<String> iterator = jsonObj.keys();
        while (iterator.hasNext()) {
            key = iterator.next();
            baseParam.put(key, jsonObj.optString(key));
        }
        return baseParam;
    }

    /**
     * The parameter list comes from SecuritySettings.sortedParams, not from the raw map, so the keys
     * sent may differ from the input. Empty input gives an empty string with no '?'.
     */
    private static String initGetParams(Map<String, String> params) throws UnsupportedEncodingException {
        String result = "";
        // Counting starts at 1 so that only the first pair gets '?'. Example: pairs (a,"1") and
        // (b,"x y") give "?a=1&b=x+y"; keys are appended without encoding.
        int length = 1;
        List<SecuritySettings.Params> pairs = SecuritySettings.sortedParams(params);
        for (SecuritySettings.Params param : pairs) {
            if (length == 1) {
                result += "?" + param.getKey() + "=" + URLEncoder.encode(param.getValue(), "UTF-8");
            } else {
                result += "&" + param.getKey() + "=" + URLEncoder.encode(param.getValue(), "UTF-8");
            }
            length++;
        }
        return result;
    }

    private static String initPostParams(Map<String, String> params) throws UnsupportedEncodingException {
        // Same ordering step as the GET query, with the pairs joined as a form body.
        return initPostParams(SecuritySettings.sortedParams(params));
    }

    /**
     * As the one-argument version, with the service pair among the others.
     */
    private static String initPostParams(Map<String, String> params, String service) throws UnsupportedEncodingException {
        return initPostParams(SecuritySettings.sortedParams(params, service));
    }

    /**
     * Joins the pairs with '&' and no leading '?'; keys are written as they are, and only values
     * are encoded.
     */
    private static String initPostParams(List<SecuritySettings.Params> pairs) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        int length = 0;
        for (SecuritySettings.Params param : pairs) {
            if (length > 0) {
                result.append("&");
            }
            // Every value is UTF-8 encoded: "a/b" becomes "a%2Fb", "x&y" becomes "x%26y".
            result.append(String.format("%s=%s", param.getKey(), URLEncoder.encode(param.getValue(), "UTF-8")));
            length++;
        }
        return result.toString();
    }

    /**
     * Posting to the main-looper Handler moves the callback off OkHttp's thread; with a null
     * callBack the result is discarded.
     */
    private <T> void successCallBack(final T result, final RequestCallBack<T> callBack) {
        mOkHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onRequestSuccess(result);
                }
            }
        });
    }

    /**
     * Same hand-off as successCallBack, carrying only the message string.
     */
    private <T> void failedCallBack(final String errorMsg, final RequestCallBack<T> callBack) {
        mOkHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onRequestFailed(errorMsg);
                }
            }
        });
    }
}
