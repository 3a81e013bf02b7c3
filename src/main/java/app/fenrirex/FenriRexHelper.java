/*
 * Reads, writes and deletes cloud save archives through Volley, reporting every outcome to a
 * caller-supplied callback with result 1 or 0 and the archive key. uploadData, fetchData and
 * deleteData each fill a plain map with the key, the user token and the device ID. When Volley
 * builds the request body, getParams turns that map into JSON, runs it through jniCall and
 * EncodeUtil, and sends it as a single ENCODE_DATA field. Each reply is read as UTF-8 text,
 * AES-decrypted and parsed as JSON, and its "code" field decides success. A successful fetch
 * returns a download path, and downloadArchive/downloadFile then GET that file from the CDN host
 * and URL-decode it, reversing the encoding that uploadData applied.
 */
package app.fenrirex;

import app.ads.lifecycle.UserAppHelper;

import app.ads.core.AesCipher;
import app.ads.core.ChannelLog;
import app.codec.XorDecoder;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.utils.DevicesUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 云存档相关接口
 */
public class FenriRexHelper {

    private static final String key = app.codec.XorDecoder.xorDecode(new byte[]{}, new byte[]{});

    /**
     * Every log line from this class goes through here under the fixed "FenriRexHelper" tag, so
     * filtering on that tag captures upload, fetch, delete and download traffic.
     */
    private static void logMessage(String message) {
        ChannelLog.logMessage("FenriRexHelper", message);
    }

    /**
     * 上传 / 更新存档
     *
     * @param dataKey  存档ID
     * @param contents 存档内容
     */
    public static void uploadData(final String dataKey, String contents, final StatusCallback callback) {
        // The map is final because the anonymous request reads it later in getParams, at send
        // time, not when uploadData returns.
        final Map<String, String> params = new HashMap<>();
        try {
            // URL-encoding lets downloadFile restore the exact text with URLDecoder. For example,
            // "a b" is stored as "a+b" and decoded back to "a b". If encoding throws, the raw
            // contents are sent unchanged.
            contents = URLEncoder.encode(contents, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("dataKey", dataKey);
        params.put("", contents);
        params.put("", UserAppHelper.getUserToken());
        params.put("deviceId", DevicesUtils.getDeviceId());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://archive.savecloud.example:8637/FenriRexServ/device/reportData", new Response.Listener<java.lang.String>() {
            @Override
            public void onResponse(String response) {
                // A null or empty body skips parsing and falls through to the failure report at
                // the end. parseNetworkResponse yields null when UTF-8 decoding fails, so that
                // case lands here too.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // The server reply is AES-encrypted text. It must be decrypted before JSON
                        // parsing, or the JSONObject constructor throws and the upload is reported
                        // as failed.
                        String decryptData = AesCipher.decrypt(response, XorDecoder.xorDecode(new byte[]{}, new byte[]{}), "0000000000000000");
                        log("upload cloud archive result ：" + decryptData);
                        JSONObject jsonObject = new JSONObject(decryptData);
                        // Only the exact string "0000" counts as success. A missing code, or any
                        // other value such as "-10", gives result 0.
                        if (jsonObject.has("code") && TextUtils.equals("0000", jsonObject.optString("code"))) {
                            callback.onResult(1, "upload cloud archive success", dataKey);
                            return;
                        } else {
                            callback.onResult(0, "upload cloud archive fail", dataKey);
                            return;
                        }
                    } catch (Exception e) {
                        // Decryption or JSON errors are swallowed here so control reaches the
                        // single failure callback below instead of escaping into Volley's delivery
                        // thread.
                        e.printStackTrace();
                    }
                }
                callback.onResult(0, "upload cloud archive fail", dataKey);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network-level failures such as timeouts or non-2xx statuses arrive here rather
                // than in onResponse, and are reported with the same failure message.
                log("upload cloud archive fail...>" + error.getMessage());
                callback.onResult(0, "upload cloud archive fail", dataKey);
            }
        }) {
            @Override
            public String getBizName() {
                // All three POST calls use the FENRIREX host entry. Only the file download uses
                // CDN_ARCHIVE.
                return HostConstants.FENRIREX.getBizName();
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> paramsEncode = new HashMap<>();
                // Serializing at send time means the JSON reflects the map as filled in
                // uploadData. Nothing changes it after the request is queued.
                String json = new Gson().toJson(params);
                paramsEncode.put("", "1.1");
                // Only this encoded blob travels in ENCODE_DATA. The readable JSON appears solely
                // in the log line that follows.
                paramsEncode.put("ENCODE_DATA", app.ads.core.EncodeUtil.encode(UserAppEnv.getAppEnv().jniCall("3", json)));
                // The logged JSON includes the user token, device ID and URL-encoded archive
                // contents.
                log("upload cloud archive params = ：" + json);
                return paramsEncode;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {

                String parsed;
                try {
                    // The response is decoded as UTF-8 explicitly rather than from the charset
                    // header, so the text handed to AES decryption does not depend on server
                    // headers.
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    parsed = null;
                    e.printStackTrace();
                }
                return Response.success(parsed, HttpHeaderParser
                        .parseCacheHeaders(response));
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };
        // All requests share one application-wide queue, so uploads, fetches, deletes and
        // downloads run under the same Volley dispatch and delivery rules.
        RequestQueue requestQueue = VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * Public entry point for logging, also used by the anonymous request classes.
     */
    public static void log(String msg) {
        logMessage(msg);
    }

    /**
     * 下载文件
     */
    private static void downloadFile(final String dataKey, String url, final DownloadCallback callback) {
        // The URL is the CDN base joined to the relative path taken from the getData reply's
        // downloadUrl. No listener is passed, so the success path is handled by overriding
        // deliverResponse.
        Request request = new Request<byte[]>(Request.Method.GET, "https://cdn-archive.savecloud.example/" + url, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The status stays 0 when there is no HTTP response at all, as with a timeout or
                // no connectivity. That lets the log separate transport failures from server
                // status codes.
                int statusCode = 0;
                if (error != null && error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }
                // On failure the data argument is an empty string, never null, so callers can use
                // it without a null check.
                callback.onResult(0, "get cloud archive fail, reason：download file fail", dataKey, "");
                log("download file fail ：status code ：" + statusCode);
            }
        }) {

            @Override
            public String getBizName() {
                return HostConstants.CDN_ARCHIVE.getBizName();
            }

            @Override
            public Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                // Raw bytes are kept here. Text decoding is deferred to deliverResponse so a
                // decoding failure can still be reported through the callback.
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public void deliverResponse(byte[] response) {
                String decryptData;
                try {
                    // If UTF-8 decoding fails, the callback receives a failure and the method
                    // stops before URL decoding.
                    decryptData = new String(response, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    callback.onResult(0, "get cloud archive fail, reason：download file fail", dataKey, "");
                    return;
                }
                try {
                    // This reverses uploadData's URLEncoder step. If the text holds a malformed
                    // escape such as a lone "%", decoding throws, the undecoded text is kept, and
                    // the result is still reported as success.
                    decryptData = URLDecoder.decode(decryptData, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                log("download file content：" + decryptData);
                // The full archive text is written to the log before it is delivered.
                callback.onResult(1, "get cloud archive success", dataKey, decryptData);
            }
        };
        RequestQueue requestQueue = VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue();
        requestQueue.add(request);
    }

    /**
     * 获取数据
     *
     * @param dataKey 存档ID
     */
    public static void fetchData(final String dataKey, final DownloadCallback callback) {
        // Fetch sends the same fields as upload but without contents. The server looks the archive
        // up by key, token and device ID.
        final Map<String, String> params = new HashMap<>();
        params.put("dataKey", dataKey);
        params.put("", UserAppHelper.getUserToken());
        params.put("deviceId", DevicesUtils.getDeviceId());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://archive.savecloud.example:8637/FenriRexServ/device/getData", new com.android.volley.Response.Listener<java.lang.String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // The decryption and parsing steps match uploadData, so any throw here
                        // falls to the catch below and is reported as an unknown failure.
                        String decryptData = AesCipher.decrypt(response, XorDecoder.xorDecode(new byte[]{}, new byte[]{}), "0000000000000000");
                        log("get cloud archive：" + decryptData);

                        JSONObject jsonObject = new JSONObject(decryptData);
                        if (jsonObject.has("code")) {
                            if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                                //获取成功
                                JSONObject data = jsonObject.optJSONObject("data");
                                // A success code with a blank downloadUrl is treated the same as
                                // code "-10": result 1 with empty data, and no second request.
                                String downloadUrl = data.optString("downloadUrl");
                                if (TextUtils.isEmpty(downloadUrl)) {
                                    callback.onResult(1, "get cloud archive success,data empty", dataKey, "");
                                } else {
                                    // The callback is not called here. It passes on to the
                                    // download request and fires once the CDN request succeeds or
                                    // fails.
                                    downloadArchive(dataKey, downloadUrl, callback);
                                }
                            } else if (TextUtils.equals("-10", jsonObject.optString("code"))) {
                                //获取成功，但数据为空
                                callback.onResult(1, "get cloud archive success,data empty", dataKey, "");
                            } else {
                                //获取失败
                                callback.onResult(0, "get cloud archive fail, reason：unknow", dataKey, "");
                            }
                        } else {
                            //获取失败
                            callback.onResult(0, "get cloud archive fail, reason：unknow", dataKey, "");
                        }
                    } catch (Exception e) {
                        // A missing "data" object or a malformed reply ends here as result 0 with
                        // an empty data string.
                        e.printStackTrace();
                        //获取失败
                        callback.onResult(0, "get cloud archive fail, reason：unknow", dataKey, "");
                    }
                } else {
                    //获取失败
                    callback.onResult(0, "get cloud archive fail, reason：server interface fail", dataKey, "");
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //获取失败
                callback.onResult(0, "get cloud archive fail, reason：server interface fail", dataKey, "");
                // The callback fires before the log call. The log line also calls getMessage on
                // the error.
                log("get cloud archive fail ：" + error.getMessage());
            }
        }) {
            @Override
            public String getBizName() {
                return HostConstants.FENRIREX.getBizName();
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> paramsEncode = new HashMap<>();
                String json = new Gson().toJson(params);
                paramsEncode.put("", "1.1");
                paramsEncode.put("ENCODE_DATA", app.ads.core.EncodeUtil.encode(UserAppEnv.getAppEnv().jniCall("3", json)));
                log("get cloud archive params = ：" + json);
                return paramsEncode;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    parsed = null;
                    e.printStackTrace();
                }
                return Response.success(parsed, HttpHeaderParser
                        .parseCacheHeaders(response));
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };
        RequestQueue requestQueue = VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * 下载存档
     */
    public static void downloadArchive(String dataKey, String url, DownloadCallback callback) {
        // Public wrapper that lets callers download a known path directly, bypassing fetchData's
        // lookup.
        downloadFile(dataKey, url, callback);
    }

    /**
     * @param dataKey 存档ID， 支持批量删除
     */
    public static void deleteData(final String dataKey, final StatusCallback callback) {
        final Map<String, String> params = new HashMap<>();
        // With an empty or null key the dataKeys field is left out of the request entirely, while
        // the token and device ID are still sent.
        if (!TextUtils.isEmpty(dataKey)) {
            params.put("dataKeys", dataKey);
        }
        params.put("", UserAppHelper.getUserToken());
        params.put("deviceId", DevicesUtils.getDeviceId());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://archive.savecloud.example:8637/FenriRexServ/device/delData", new com.android.volley.Response.Listener<java.lang.String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        String decryptData = AesCipher.decrypt(response, XorDecoder.xorDecode(new byte[]{}, new byte[]{}), "0000000000000000");
                        log("delete cloud archive result ：" + decryptData);

                        JSONObject jsonObject = new JSONObject(decryptData);
                        // As with upload, success requires the exact code "0000". Any other reply,
                        // including one with no code, gives result 0.
                        if (jsonObject.has("code") && TextUtils.equals("0000", jsonObject.optString("code"))) {
                            callback.onResult(1, "delete cloud archive success", dataKey);
                            return;
                        } else {
                            callback.onResult(0, "delete cloud archive fail", dataKey);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached after an empty body, a decrypt or parse exception, or an unsupported
                // encoding. All of these report the same failure message.
                callback.onResult(0, "delete cloud archive fail", dataKey);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors share the failure message used for server-side rejection, so
                // callers cannot tell the two apart from the callback alone.
                log("delete cloud archive fail...>" + error.getMessage());
                callback.onResult(0, "delete cloud archive fail", dataKey);
            }
        }) {
            @Override
            public String getBizName() {
                return HostConstants.FENRIREX.getBizName();
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> paramsEncode = new HashMap<>();
                String json = new Gson().toJson(params);
                paramsEncode.put("", "1.1");
                paramsEncode.put("ENCODE_DATA", app.ads.core.EncodeUtil.encode(UserAppEnv.getAppEnv().jniCall("3", json)));
                log("delete cloud archive params = ：" + json);
                return paramsEncode;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    parsed = null;
                    e.printStackTrace();
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };
        RequestQueue requestQueue = VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue();
        requestQueue.add(stringRequest);
    }

    /**
     * In this class result is only ever 0 or 1. The third argument echoes the dataKey given to the
     * call, so one callback can handle several requests.
     */
    public interface StatusCallback {
        /**
         * 请求结果
         *
         * @param result    0：失败，1：成功
         * @param message   结果描述
         * @param callback  存档ID
         */
        public void onResult(int result, String message, String callback);
    }

    /**
     * Data is an empty string both on failure and when the archive is empty, so callers must check
     * result to tell the two cases apart.
     */
    public interface DownloadCallback {

        /**
         * @param result    0：失败，1：成功
         * @param message   结果描述
         * @param callback  存档ID
         * @param data      存档内容
         */
        public void onResult(int result, String message, String callback, String data);
    }
}
