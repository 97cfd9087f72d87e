/*
 * Builds, sends and parses one synchronous HTTP call through the shared OkHttp client. A subclass
 * supplies the base URL and a JSON handler; callers fill parameters, headers and files with the
 * put methods and then call request(). request() chooses one of three body forms: multipart POST
 * when any file was added, and otherwise form POST or query-string GET as set by the "httpMethod"
 * preference. On an HTTP success, resolveJson sets code, msg and success from preference-named
 * keys and then calls resolveResult. Any non-2xx status or I/O error is logged, may show a toast,
 * and makes request() return false.
 */
package com.rallerel.frame.http;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.dialog.HttpErrorDialog;
import com.rallerel.frame.utils.AppManager;
import com.rallerel.frame.utils.AppUtils;
import com.rallerel.frame.utils.LogUtils;
import com.rallerel.frame.utils.PreferenceUtils;
import com.rallerel.frame.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【基本的任务体,最全面 请勿乱动】
 */
public abstract class BasicTask {
    private final String TAG = "MC_HTTP";
    private OkHttpClient client;
    /**
     * Set only in resolveJson: true when the response's code string equals the "httpSucCode"
     * preference; stays false after any failed request.
     */
    public boolean success;
    public final int HTTP_METHOD_GET = 1;
    public final int HTTP_METHOD_POST = 2;
    protected Map<String, Object> paramMap;
    protected Map<String, String> headerMap;
    protected Map<String, File> fileMap;
    protected Gson gson;
    /**
     * code and msg start empty and keep that value when the response lacks the configured keys, so
     * callers can read them after request() without a null check.
     */
    public String code;
    public String msg;
    /**
     * Holds the base URL from getURL plus anything added by putToURL; request() reads it but never
     * changes it.
     */
    private StringBuffer url;
    private boolean isUploadFile;
    
    public BasicTask() {
        super();
        paramMap = new HashMap<>();
        headerMap = new HashMap<>();
        fileMap = new HashMap<>();
        gson = new Gson();
        code = "";
        msg = "";
        url = new StringBuffer();
        client = BaseApplication.getOkHttpClient();
        // getURL is called from the base constructor, so a subclass's own instance fields are not
        // yet initialized here and getURL must not depend on them.
        url.append(getURL());
    }
    
    /**
     * 是否显示错误的网络提示
     * @return
     */
    protected boolean isShowHttpErrorToast() {
        // Override to return false to suppress the toast on failure; the debug error dialog is
        // controlled separately by preferences.
        return true;
    }
    
    /**
     * 必须重写的方法，返回URL
     * @return
     */
    protected abstract String getURL();
    
    /**
     * 推荐采用put(Object obj)的方式
     * 键值对
     * @param name
     * @param value
     */
    protected void put(String name, Object value) {
        // A repeated name overwrites the earlier value. Null values stay in the map but are
        // skipped by both POST forms.
        paramMap.put(name, value);
    }
    
    /**
     * bean类型，会过滤所有为空的项
     * @param paramBean
     */
    protected void put(Object paramBean) {
        // Each non-null field of the bean becomes a string entry named after the field,
        // overwriting any entry already put with that name.
        paramMap.putAll(beanToMap(paramBean));
    }
    
    protected void putHeader(String name, String value) {
        headerMap.put(name, value);
    }
    
    /**
     * 拼接到URL后面的参数
     * @param key
     * @param value
     */
    protected void putToURL(String key, Object value) {
        // Example: base "api/list" then putToURL("a", 1) gives "api/list?a=1"; a further
        // putToURL("b", 2) gives "api/list?a=1&b=2". A URL ending in "?" gets no extra "&".
        if (url.toString().contains("?")) {
            if (!url.toString().endsWith("?")) {//防止?多连接
                url.append("&");
            }
        } else {
            url.append("?");
        }
        // Key and value are appended as given, without the percent-encoding the GET branch applies
        // to paramMap.
        url.append(key + "=" + value);
    }
    
    protected void putFile(String name, File file) {
        // Once set, the flag stays true for this task, so every later request() sends multipart.
        if (!isUploadFile) {
            isUploadFile = true;
        }
        fileMap.put(name, file);
    }
    
    /**
     * 解析服务器返回的JSON结果
     * @param jsonResponse
     */
    protected abstract void resolveResult(JSONObject jsonResponse);
    
    /**
     * 存放有关解析返回结果的key
     */
    private String getResultCodeKey() {
        // The key names are read from preferences on every call, so the response format is
        // configured at runtime rather than per subclass.
        return PreferenceUtils.getString(BaseApplication.getContext(), "httpCodeKey");
    }
    
    private String getResultMsgKey() {
        return PreferenceUtils.getString(BaseApplication.getContext(), "httpMsgKey");
    }
    
    private String getResultSucCodeValue() {
        return PreferenceUtils.getString(BaseApplication.getContext(), "httpSucCode");
    }
    
    /**
     * 获取当前的请求方式
     * @return
     */
    protected int getHttpType() {
        // The method comes from the "httpMethod" preference, compared case-insensitively. An empty
        // or unknown value falls back to HTTP_METHOD_GET.
        String httpMethod = PreferenceUtils.getString(BaseApplication.getContext(), "httpMethod");
        int result = HTTP_METHOD_GET;
        if (!TextUtils.isEmpty(httpMethod)) {
            if ("GET".equalsIgnoreCase(httpMethod)) {
                result = HTTP_METHOD_GET;
            } else if ("POST".equalsIgnoreCase(httpMethod)) {
                result = HTTP_METHOD_POST;
            }
        }
        return result;
    }
    
    /**
     * 发送请求到服务器
     */
    public boolean request() {
        Request.Builder request = new Request.Builder();
        // File uploads always go as multipart POST; the "httpMethod" preference is not consulted
        // on this path.
        if (isUploadFile) {
            // Every file part is labelled with this image type, whatever the file actually
            // contains.
            MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            if (!paramMap.isEmpty()) {
                Set<String> keys = paramMap.keySet();
                for (String key : keys) {
                    if (paramMap.get(key) != null) {
                        multipartBuilder.addFormDataPart(key, paramMap.get(key).toString());
                    }
                }
            }
            LogUtils.e(TAG, "方式：————————————>POST");
            LogUtils.e(TAG, "接口：" + url.toString());
            LogUtils.e(TAG, "通用参数：" + paramMap.toString());
            if (!fileMap.isEmpty()) {
                Set<String> keys = fileMap.keySet();
                for (String key : keys) {
                    File file = fileMap.get(key);
                    if (file != null) {
                        // The part's filename is the file's absolute path, not just its name.
                        multipartBuilder.addFormDataPart(key, file.getAbsolutePath(), RequestBody.create(MEDIA_TYPE_IMAGE, file));
                    }
                }
                LogUtils.e(TAG, "文件参数：" + fileMap.toString());
            }
            request.url(url.toString());
            request.post(multipartBuilder.build());
        } else {
            // getHttpType only returns GET or POST, so one of the two branches below always builds
            // the request.
            if (HTTP_METHOD_POST == getHttpType()) {
                //post 形式发送
                FormBody.Builder parameterBuilder = new FormBody.Builder();
                if (!paramMap.isEmpty()) {
                    Set<String> keys = paramMap.keySet();
                    for (String key : keys) {
                        if (paramMap.get(key) != null) {
                            parameterBuilder.add(key, paramMap.get(key).toString());
                        }
                    }
                }
                request.url(url.toString());
                request.post(parameterBuilder.build());
                LogUtils.e(TAG, "方式：————————————>POST");
                LogUtils.e(TAG, "接口：" + url.toString());
                LogUtils.e(TAG, "通用参数：" + paramMap.toString());
            } else if (HTTP_METHOD_GET == getHttpType()) {
                // Example: url "api/list?x=1" with paramMap {p="a b"} builds
                // "api/list?x=1&p=a%20b"; order among several params follows HashMap iteration and
                // is not fixed.
                StringBuilder pSB = new StringBuilder();
                pSB.append(url.toString());
                if (paramMap != null && !paramMap.isEmpty()) {
                    Set<String> keys = paramMap.keySet();
                    if (pSB.toString().contains("?")) {
                        if (!pSB.toString().endsWith("?")) {//防止?多连接
                            pSB.append("&");
                        }
                    } else {
                        pSB.append("?");
                    }
                    for (String key : keys) {
                        // Unlike the POST branches, null values are not skipped here;
                        // String.valueOf writes them as "null". Values are percent-encoded.
                        pSB.append(key).append("=").append(Uri.encode(String.valueOf(paramMap.get(key)))).append("&");
                    }
                    // Each pair was written with a trailing "&"; this drops the last one. It only
                    // runs when at least one param was appended.
                    pSB.deleteCharAt(pSB.length() - 1);
                }
                request.url(pSB.toString());
                request.get();
                LogUtils.e(TAG, "方式：————————————>GET");
                LogUtils.e(TAG, "接口：" + pSB.toString());
            }
        }

        // Headers apply to all three body forms. addHeader appends rather than replaces, and null
        // values are skipped.
        if (!headerMap.isEmpty()) {
            Set<String> keys = headerMap.keySet();
            for (String key : keys) {
                if (headerMap.get(key) != null) {
                    request.addHeader(key, headerMap.get(key));
                }
            }
            LogUtils.e(TAG, "请求头：" + headerMap.toString());
        }
        
        try {
            //同步调用,返回Response,会抛出IO异常
            long startTime = System.currentTimeMillis();
            // execute() blocks the calling thread until the response or an IOException arrives.
            Response response = client.newCall(request.build()).execute();
            LogUtils.e(TAG, "响应时间：" + (System.currentTimeMillis() - startTime) + "ms");
            // Returns true on any 2xx status, even when resolveJson fails to parse the body, so
            // callers must check success to know the server accepted the call.
            if (response.isSuccessful()) {
                resolveJson(response);
                return true;
            } else {
                // The error dialog needs both the "debug" and "isShowHttpErrorDialog" preferences;
                // both default to false.
                if (PreferenceUtils.getBoolean(BaseApplication.getContext(), "debug", false)) {
                    if (PreferenceUtils.getBoolean(BaseApplication.getContext(), "isShowHttpErrorDialog", false)) {
                        try {
                            // Any exception from the current activity or from showing the dialog
                            // is caught so the failure path below still runs.
                            new HttpErrorDialog(AppManager.newInstant().currentActivity(), response.body().string(), response.code(), url.toString(), paramMap.toString(), getHttpType()).show();
                        } catch (Exception e) {
                            LogUtils.e(TAG, "页面已结束，网络错误提示窗口未正常弹出");
                        }
                    }
                }
                // The response is closed before the throw, which lands in the catch below so HTTP
                // errors and network errors share one logging, toast and return-false path.
                response.close();
                throw new IOException(response.toString());
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "网络连接失败，详细原因如下：");
            e.printStackTrace();
            if (isShowHttpErrorToast()) {
                ToastUtils.showHttpError();
            }
            return false;
        }
    }
    
    protected void resolveJson(Response response) throws IOException {
        try {
            // string() consumes the body, so the parsed JSONObject is the only copy handed on to
            // resolveResult.
            String body = response.body().string();
            LogUtils.e(TAG, "返回结果：" + AppUtils.unicodeToUtf8(body));
            JSONObject base = new JSONObject(body);
            if (base.has(getResultCodeKey())) {
                // get(...).toString() turns a numeric code into text, e.g. {"code":200} with key
                // "code" gives "200".
                code = base.get(getResultCodeKey()).toString();
            }
            if (base.has(getResultMsgKey())) {
                msg = base.getString(getResultMsgKey());
            }
            // Example: "httpSucCode" = "200" and code "200" gives success true; a missing code key
            // leaves code "" and success false unless the preference equals that same string.
            success = getResultSucCodeValue().equals(code);
            // Called after code, msg and success are set, so resolveResult can read them.
            resolveResult(base);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, response.toString());
        }
    }
    
    /**
     * 将JavaBean转化为Map集合
     */
    private Map<String, Object> beanToMap(Object object) {
        Map<String, Object> params = new Hashtable<String, Object>();
        if (object == null) {
            // A null bean yields null rather than an empty map.
            params = null;
        } else {
            // getDeclaredFields covers only the bean's own class, including static fields, and not
            // fields inherited from superclasses.
            Field[] fields = object.getClass().getDeclaredFields();
            try {
                for (int i = 0; i < fields.length; i++) {
                    try {
                        Field f = object.getClass().getDeclaredField(fields[i].getName());
                        f.setAccessible(true);
                        Object obj = f.get(object);
                        if (obj != null) {
                            // Values are stored as toString() text and null fields are left out; a
                            // field that cannot be read is logged and skipped.
                            params.put(fields[i].getName(), obj.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }
}
