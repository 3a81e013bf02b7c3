/*
 * Checks text or an image against a remote sensitive-word service and delivers a JSON string to a
 * callback. checkThirdSensitiveInfo handles the offline, empty-input and unknown-type cases
 * locally, then builds a parameter map and hands it to requestCheck. requestCheck posts the
 * encoded parameters with Volley and passes the decrypted body back. The lexicon field is the only
 * state and is shared by every call on one instance.
 */
package app.sensitive;

import app.ads.core.AesCipher;
import app.ads.core.ChannelIds;
import app.ads.core.ChannelLog;
import app.ads.core.EncodeUtil;
import app.ads.core.ResultCallback;
import app.ads.lifecycle.PayConfigReader;
import app.ads.lifecycle.UserAppHelper;
import app.codec.XorDecoder;

import app.network.NetworkChecker;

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
import com.common.common.AppType;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SensitiveWordChecker implements SensitiveWordProvider {

    public static final String encryptKey = XorDecoder.xorDecode(new byte[]{}, new byte[]{});
    //词库标识：由 BANHAO_PROJECT 配置决定，开启为 "1"，否则为 "0"
    private String lexicon;

    private void log(String message) {
        ChannelLog.logMessage("Sensitive-online", message);
    }

    /**
     * Posts to the fixed host plus the given path. The callback gets the decrypted body, the raw
     * body if decryption throws, or "{}" on a network error.
     */
    private void requestCheck(String url, Map<String, String> params, ResultCallback<String> callback) {
        log( "getSensitiveWordByUrl：" + "https://sensitive-word.example:8632" + url);
        RequestQueue queue = VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue();
        String _href = "https://sensitive-word.example:8632" + url;
        StringRequest strReq = new StringRequest(Request.Method.POST, _href, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    // A null or empty body is passed on as is. If decrypt throws, result is never
                    // reassigned, so the raw body is delivered.
                    if (!TextUtils.isEmpty(result)) {
                        result = AesCipher.decrypt(result, XorDecoder.xorDecode(new byte[]{}, new byte[]{}), "0000000000000000");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                log( "" + result);
                callback.onResult(result);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                log( "" + error);
                // The callback fires with "{}" only when Volley hands over a non-null error.
                if (error != null) {
                    error.printStackTrace();
                    callback.onResult("{}");
                }
            }
        }){

            @Override
            public String getBizName() {
                return HostConstants.SENSITIVEWORDSERV.getBizName();
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // The parameter map becomes JSON, goes through jniCall("3", ...) and then
                // EncodeUtil.encode, and is sent as the single ENCODE_DATA form field alongside
                // the "2.2" entry.
                String data = new Gson().toJson(params);
                log( "" + data);
                Map<String, String> map = new HashMap<String, String>();
                map.put("", "2.2");
                map.put("ENCODE_DATA", EncodeUtil.encode(UserAppEnv.getAppEnv().jniCall("3", data)));
                // This log line repeats the jniCall and encode work rather than reusing the value
                // already put into the map.
                log( "" + EncodeUtil.encode(UserAppEnv.getAppEnv().jniCall("3", data)));
                return map;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String result = null;
                try {
                    // UTF-8 is always available in Java, so the catch is not expected to run. If
                    // it did, success would be delivered with a null body.
                    result = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return Response.success(result,
                        HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public boolean isUseApiSix() {
                return true;
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };

        // The tag lets Volley's cancelAll with the same tag find and cancel this request.
        strReq.setTag("SensitiverWordThread");
        // start to load url
        queue.add(strReq);
    }
    @Override
    public void init() {

    }

    @Override
    public void checkThirdSensitiveInfo(int type, String checkInfo, String sceneType, ResultCallback<String>
            callback) {
        // When offline, the callback gets the canned success reply with levelFlag false, and no
        // request is made.
        if (!NetworkChecker.getInstance().isNetworkAvailable(UserAppHelper.getApplication())) {
            callback.onResult(getFallbackResponse());
            return;
        }
        log( "三方敏感词检测: "  + "type = " + type + " ,checkInfo = " + checkInfo + " ,scene = " + sceneType);
        if (TextUtils.isEmpty(checkInfo)) {
            log( "");
            callback.onResult("{}");
            return;
        }
        // Once set, lexicon is always "0" or "1" and never empty, so the config is read only on
        // the first call that gets this far.
        if (TextUtils.isEmpty(lexicon)) {
            boolean isEnableConfig = PayConfigReader.getBooleanConfig("BANHAO_PROJECT", false);
            log( "" + isEnableConfig);
            lexicon = (isEnableConfig ? "1" : "0");
        }
        // Holds the channel under a blank key, lexicon, an optional scene, and then either text or
        // img.
        Map<String, String> param = new HashMap<>(5);
        param.put("", getChannel());
        param.put("lexicon", lexicon);
        if (!TextUtils.isEmpty(sceneType)) {
            param.put("scene", sceneType);
        }
        // The type picks the field and the endpoint. For example, type 2 with checkInfo "pic" puts
        // img=pic and posts to /sensitive/v1/image/check, while type 3 returns "{}" without a
        // request.
        if (0x01 == type) {
            param.put("text", checkInfo);
            requestCheck("/sensitive/v1/text/check", param, callback);
        } else if (0x02 == type) {
            param.put("img", checkInfo);
            requestCheck("/sensitive/v1/image/check", param, callback);
        } else {
            log( "");
            callback.onResult("{}");
        }
    }

    private String getFallbackResponse() {
        return "{\"code\":\"200\",\"msg\":\"success\",\"data\":{\"levelFlag\":false,\"requestId\":\"\"}}\n";
    }

    /**
     * SDK-type apps use the union id from ChannelIds; any other app type uses the app key from the
     * ChannelIds singleton.
     */
    private String getChannel() {
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
            return ChannelIds.getUnionId(UserAppHelper.getApplication());
        }
        return ChannelIds.getInstance().getUmengAppKey();
    }
}
