/*
 * Holds shared static settings and lookup tables for app stores and channels. currentAppType and
 * debugFlag are mutable public statics: UserAppHelper reads debugFlag in isDebugMode, reads
 * currentAppType.name in getAppTypeName and overwrites currentAppType in setAppType.
 * marketPackages and marketChannelNames each have 32 slots and pair by index; for example, index 7
 * holds "com.android.vending" in one array and "google" in the other.
 */
package app.ads.lifecycle;

import com.common.common.AppType;

/**
 * 应用商店配置类
 *
 * 保存当前应用类型、调试标志以及各应用商店的包名和渠道标识。
 */
public class AppStoreConfig {

    /** 当前应用类型 */
    public static AppType currentAppType = AppType.C_GAME_APP;

    /** 调试模式标志 */
    public static boolean debugFlag = false;

    /**
     * 应用商店包名数组
     */
    public static final String[] marketPackages = {
            "app.aligame.cn",
            "",
            "com.baidu.appsearch",
            "com.aspire.mm",
            "com.egame",
            "com.infinit.wostore.ui",
            "com.gionee.aora.market",
            "com.android.vending",
            "com.hiapk.marketpho",
            "",
            "",
            "com.lenovo.leos.appstore",
            "com.letv.app.appstore",
            "com.market2345",
            "",
            "com.m4399.gamecenter",
            "",
            "com.mumayi.market.ui",
            "cn.ninegame.gamemanager.yz",
            "com.oppo.market",
            "com.sec.android.app.samsungapps",
            "com.sogou.androidtool",
            "com.tencent.android.qqdownloader",
            "",
            "com.wandoujia.phoenix2",
            "",
            "com.yingyonghui.market",
            "com.joinme.maindaemon",
            "com.amazon.venezia",
            "",
            "com.taptap",
            "com.hihonor.appmarket",
    };

    /**
     * 应用商店渠道标识数组
     *
     * 按下标与 marketPackages 对应。
     */
    public static final String[] marketChannelNames = {
            "",
            "",
            "baidu",
            "yidong",
            "tianyi",
            "liantong",
            "jinli",
            "google",
            "",
            "",
            "",
            "lianxiang",
            "letv",
            "2345",
            "360",
            "4399",
            "",
            "mumayi",
            "",
            "oppo",
            "samsung",
            "sougou",
            "tencent",
            "vivo",
            "wandoujia",
            "",
            "yingyonghui",
            "",
            "amazon",
            "",
            "",
            "honor",
    };

    /**
     * A separate list of channel identifiers with 17 slots, so its indexes do not line up with the
     * 32-slot market arrays and it must not be read in parallel with them.
     */
    public static final String[] oemChannels = {
            "oppo",
            "vivo",
            "",
            "360",
            "",
            "",
            "",
            "wandoujia",
            "",
            "",
            "4399",
            "amazon",
            "bilibili",
            "honor",
            "tencent",
            "",
            "tencent_pay"
    };

    /**
     * A fixed array of eight slots. Here, as with the other arrays, final only stops the reference
     * from being reassigned; any code can still overwrite the elements.
     */
    public static final String[] placeholders = {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
    };

}
