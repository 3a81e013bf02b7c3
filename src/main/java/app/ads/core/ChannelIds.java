/*
 * Helpers that read and write a union id and its cached copy in SharedPreferencesUtil, and lazily
 * cache values from PayConfigReader or preferences in static fields. All preference key names are
 * decoded once through XorDecoder when the class loads. Preference failures are logged through
 * DebugSwitch and become "" or a skipped write.
 */
package app.ads.core;

import android.content.Context;
import android.text.TextUtils;

import app.ads.lifecycle.PayConfigReader;
import app.codec.XorDecoder;

import com.common.common.utils.SharedPreferencesUtil;

public class ChannelIds {
    private ChannelIds() {
    }

    /**
     * A lazily created singleton with no locking; it holds no state of its own, because every
     * cache is static.
     */
    private static ChannelIds instance;

    public static ChannelIds getInstance() {
        if (instance == null) {
            instance = new ChannelIds();
        }
        return instance;
    }

    /**
     * Each key name is decoded once at class load and reused by every read and write below.
     */
    private static final String unionIdKey = XorDecoder.decode(new byte[]{}, new byte[]{});
    private static final String unionIdCacheKey = XorDecoder.decode(new byte[]{}, new byte[]{});
    private static final String channelKey = XorDecoder.decode(new byte[]{}, new byte[]{});
    private static final String channelCacheKey = XorDecoder.decode(new byte[]{}, new byte[]{});
    private static final String companyKey = XorDecoder.decode(new byte[]{}, new byte[]{});
    private static final String deviceKey = XorDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cacheKey = XorDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * An empty or null cache counts as not loaded, so a source value of "" is read again on every
     * call.
     */
    private static String umengAppKeyCache = null;
    private static String appsflyerIdCache = null;
    private static String companyAppKeyCache = null;

    public static String getUnionId(Context ctx) {
        // Returns the cached UMENG_APPKEY config value through getUmengAppKey, not the value
        // stored under unionIdKey by saveUnionId.
        return ChannelIds.getInstance().getUmengAppKey();
    }

    public static String readUnionId(Context ctx) {
        try {
            // Any exception is logged and mapped to "", so a caller cannot tell a failure from an
            // unset id.
            return SharedPreferencesUtil.getInstance().getString(ctx, unionIdKey, "");
        } catch (Exception e) {
            DebugSwitch.logError("COM-UnionIdUtils", e.getMessage());
            return "";
        }
    }

    public static void saveUnionIdCache(Context ctx, String id) {
        try {
            SharedPreferencesUtil.getInstance().setString(ctx, unionIdCacheKey, id);
        } catch (Exception e) {
            DebugSwitch.logError("COM-UnionIdUtils", e.getMessage());
        }
    }

    public static String getCompanyAppKey() {
        if (TextUtils.isEmpty(companyAppKeyCache)) {
            String company = PayConfigReader.getStringConfig("COMPANY_NAME", "");
            // Built once from the COMPANY_NAME config through ChannelKeyUtil.buildKey and cached
            // for the life of the process.
            companyAppKeyCache = ChannelKeyUtil.buildKey(XorDecoder.decode(new byte[]{}, new byte[]{}), company);
        }
        return companyAppKeyCache;
    }

    public static String readUnionIdCache(Context ctx) {
        try {
            return SharedPreferencesUtil.getInstance().getString(ctx, unionIdCacheKey, "");
        } catch (Exception e) {
            DebugSwitch.logError("COM-UnionIdUtils", e.getMessage());
            return "";
        }
    }

    public static void saveUnionId(Context ctx, String id) {
        try {
            SharedPreferencesUtil.getInstance().setString(ctx, unionIdKey, id);
        } catch (Exception e) {
            DebugSwitch.logError("COM-UnionIdUtils", e.getMessage());
        }
    }

    public static String getAppsFlyerId(Context ctx) {
        if (TextUtils.isEmpty(appsflyerIdCache)) {
            // The cache stays empty until a non-empty "APPSFLY_ID" value exists, so each call
            // reads preferences again until then.
            appsflyerIdCache = SharedPreferencesUtil.getInstance().getString(ctx, "APPSFLY_ID", "");
        }
        return appsflyerIdCache;
    }

    public String getUmengAppKey() {
        if (TextUtils.isEmpty(umengAppKeyCache)) {
            // Read from PayConfigReader once it is non-empty; later config changes are not seen in
            // this process.
            umengAppKeyCache = PayConfigReader.getStringConfig("UMENG_APPKEY", "");
        }
        return umengAppKeyCache;
    }
}
