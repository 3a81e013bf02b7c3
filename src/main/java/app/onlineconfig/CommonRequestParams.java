/*
 * Builds the map of common request parameters (app, device, channel, install time, locale,
 * permission-gated device id and user attributes) and reuses it on later calls. The first
 * buildParams call collects values from UserAppHelper, ChannelUtil, Build, LaunchTracker and
 * UattFacade into cachedParams. Later calls only refresh cache_code and merge the current user
 * attributes into that same map, and they return the map itself rather than a copy. clearCache
 * drops the map, so the next call rebuilds it from scratch. If the build fails, the caller gets
 * whatever had been filled so far, and that partial result is not kept.
 */
package app.onlineconfig;

import app.ads.core.ChannelIds;
import app.ads.core.ChannelUtil;
import app.ads.core.LaunchTracker;
import app.ads.lifecycle.UserAppHelper;
import app.analytics.UserAttributes;
import app.permission.PermissionState;

import uatt.UattFacade;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.AppType;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class CommonRequestParams {
    //使用的公共请求参数
    private Map<String, Object> cachedParams;

    /**
     * 判断是否新用户
     * @return 是新用户返回true, 否则返回false
     */
    private boolean isNewUser() {
        // The launch-day count comes from LaunchTracker for the application. Only 0 or 1 counts as
        // a new user; for example, a value of 2 gives false.
        int launchDays =
            LaunchTracker.getInstance().getLaunchDays(UserAppHelper.getApplication());
        return launchDays < 2;
    }


    /**
     * 构建请求参数, 构建后会缓存, 再次调用时只更新cache_code和用户属性
     * @param context 上下文
     * @param cacheCode 缓存标识
     * @return 请求参数
     */
    public Map<String, Object> buildParams(Context context, String cacheCode) {
        //已有缓存参数，直接返回
        if (cachedParams != null) {
            // On the cached path, cache_code is overwritten only when a non-null code is passed,
            // so a null code keeps the previous one. User attributes are merged on every call and
            // override keys with the same name. Keys that have since been removed from
            // UserAttributes stay in the map.
            if (null != cacheCode) {
                cachedParams.put("cache_code", cacheCode);
            }
            Map<String, Object> userAttributes = UserAttributes.getUserAttributes();
            if (userAttributes != null) {
                cachedParams.putAll(userAttributes);
            }
            return cachedParams;
        }
        try {
            // These values are read before the map is created, so an exception here leaves
            // cachedParams null. For SDK app types, the user token is replaced just below by the
            // channel union id.
            String uat = UserAppHelper.getUserToken();
            String versionName = UserAppHelper.getVersionName(context);
            String publicKey = UserAppHelper.getPublicKey();

            String appTypeName = UserAppHelper.getAppTypeName();
            if (AppType.SDK.equals(appTypeName)) {
                uat = ChannelIds.getUnionId(UserAppHelper.getApplication());
            }

            // Install time is always formatted in Asia/Shanghai time, whatever the device zone is.
            // For example, an install time of 0 ms since the epoch formats as 1970-01-01 08:00:00.
            TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long installTime = UserAppHelper.getInstallTime();
            sdf.setTimeZone(tz);
            String format = sdf.format(new Date(installTime));

            // Any non-zero debug value counts as debug and adds is_test further down.
            boolean isDebug =
                com.common.common.AppConfigHelper.getAppDebugStatic()
                    != 0;

            // The field is assigned before it is filled. If any later call throws, the catch block
            // therefore sees a partly filled map.
            cachedParams = new HashMap<>();
            //包名
            cachedParams.put("_pkg", UserAppHelper.getProcessName(context));
            //厂商
            cachedParams.put("_manufacturer", Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER);
            //品牌
            cachedParams.put("_brand", Build.BRAND == null ? "UNKNOWN" : Build.BRAND);
            //地区
            cachedParams.put("zone", UserAppHelper.getZone(context));
            //应用ID
            cachedParams.put("", com.common.common.AppConfigHelper.getAdzConfigAppId());
            //设备型号
            cachedParams.put("_dev_model", Build.MODEL == null ? "UNKNOWN" : Build.MODEL);
            //安装时间
            cachedParams.put("_inst_time", format);
            //安装版本
            cachedParams.put("", com.common.common.AppConfigHelper.getInstallVersion(context));
            cachedParams.put("", UserAppHelper.getAppSecret());
            //Android系统SDK版本
            cachedParams.put("_os_version", Build.VERSION.SDK_INT);
            //渠道名称
            cachedParams.put("",
                ChannelUtil.getInstance().getCachedChannelName());
            //应用渠道
            cachedParams.put("",
                ChannelUtil.getInstance().getAppChannel());
            //渠道地区
            cachedParams.put("_chnl_country",
                ChannelUtil.getInstance().getChannelGroupCache());
            //本地渠道ID
            cachedParams.put("",
                ChannelUtil.getInstance().getLocalChannelIdText());
            //请求渠道ID
            cachedParams.put("",
                ChannelUtil.getInstance().getChannelIdText());
            //用户唯一标识
            cachedParams.put("", uat);
            //设备ID, 无权限时为空
            cachedParams.put("_dev_id",
                PermissionState.isGeneralPermission() ? UserAppHelper.getDeviceInfo(false) : "");
            cachedParams.put("", publicKey);

            //语言
            cachedParams.put("lang", LocaleUtils.getInstance().getLanguage(context));
            //应用版本名称
            cachedParams.put("_app_version", versionName);
            //是否新用户
            cachedParams.put("is_new", isNewUser());
            //地区信息
            cachedParams.put("_region", DevicesUtils.getRegion(context));
            //客户端回调
            cachedParams.put("client_callback", true);
            // On the first build, a null cacheCode simply leaves cache_code out.
            if (cacheCode != null) {
                //设置请求方标识
                cachedParams.put("cache_code", cacheCode);
            }
            if (isDebug) {
                //调试模式，is_test=true
                cachedParams.put("is_test", true);
            }
            //代理标识
            if (AppType.SDK.equals(UserAppHelper.getAppTypeName())) {
                // For SDK app types only, proxy is sent as the string "1". The same app type check
                // picked the union id as the user token above.
                cachedParams.put("proxy", "1");
            }
            //公司名称
            if (!TextUtils.isEmpty(ChannelIds.getCompanyAppKey())) {
                // _company_name is added only when the company key is non-empty.
                cachedParams.put("_company_name", ChannelIds.getCompanyAppKey());
            }
            cachedParams.put("", 1.2);
            //获取用户设置的用户属性
            Map<String, Object> userAttributes = UserAttributes.getUserAttributes();
            // User attributes are copied after the fixed fields. An attribute that shares a key
            // with a fixed field therefore replaces it.
            if (userAttributes == null) {
                OnlineParamUtil.logMessage("注意，用户设置的用户属性获取不到");
            } else {
                String jsonString = userAttributes.toString();
                OnlineParamUtil.logMessage("用户设置的用户属性为 = " + jsonString);
                Set<String> keys = userAttributes.keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    cachedParams.put(key, userAttributes.get(key));
                }
            }
            //获取uatt配置的用户属性
            String uattConfigJson = UattFacade.getUattConfig();
            // jsonToMap returns an empty map for empty or malformed JSON, and this check treats
            // that the same as null. The uatt entries are merged last, so they override both the
            // fixed fields and the user attributes.
            Map<String, Object> app_uatt_config = OnlineParamUtil.jsonToMap(uattConfigJson);
            if (app_uatt_config == null || app_uatt_config.isEmpty()) {
                OnlineParamUtil.logMessage("注意，uatt属性获取不到");
            } else {
                cachedParams.putAll(app_uatt_config);
            }

        } catch (Exception e) {
            e.printStackTrace();
            //构建失败时不缓存半成品参数，下次调用重新构建
            Map<String, Object> partialParams = cachedParams;
            cachedParams = null;
            return partialParams;
        }
        return cachedParams;
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        // After this, the next buildParams call rebuilds every value. That picks up any change in
        // channel, permission or device state.
        cachedParams = null;
    }
}
