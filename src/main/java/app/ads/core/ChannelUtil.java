/*
 * Resolves and stores the app's distribution channel, its index and the related region and group
 * values. It reads manifest meta-data through AppInfoLoader, SharedPreferences and, in test mode,
 * marker files on external storage. One lazily created instance holds a cache per value, and init
 * must run first because preference reads and initTestChannel use the Context it stores.
 * getChannel is the central path: it returns a test channel if one was found, then a stored
 * channel, and otherwise picks one from the meta-data list (uniformly, by weight, or the single
 * entry). saveChannel then writes the pick, its index and an ad flag back to preferences. The
 * other getters follow the same order of memory cache, then preferences, then computation, and
 * they store what they compute.
 */
package app.ads.core;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.ads.core.AppInfoLoader;
import app.ads.lifecycle.AppStoreConfig;
import app.ads.lifecycle.PayConfigReader;
import app.ads.lifecycle.UserAppHelper;
import app.codec.XorDecoder;

import com.common.common.AppType;
import com.common.common.Channel;
import com.common.common.ConfigStore;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ChannelUtil {
    /**
     * volatile so that the double-checked lock in getInstance never lets another thread see a
     * partly constructed object.
     */
    private static volatile ChannelUtil instance;

    private static final String localKey;
    private static final String placeholderKey;
    private static final String metaKeyBase;
    private static final String metaKeyPrefix;

    /**
     * Memory cache for getChannelGroup; null means not yet loaded, while an empty string is a
     * loaded value and is returned as is.
     */
    private String cachedChannelGroup;

    /**
     * Meta-data name read by getMetaChannelGroup; unlike the four keys below it, the constructor
     * never replaces it.
     */
    private static String channelGroupKey = "CHANNEL_GROUP";

    /**
     * 渠道来源
     */
    private static String channelKey = "UMENG_CHANNEL";

    /**
     * app 渠道
     */
    private static String appChannelKey = XorDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 渠道id
     */
    private static String channelIdKey = "UMENG_CHANNEL_ID";

    /**
     * 渠道广告id
     */
    private static String channelAdIdKey = "UMENG_CHANNEL_AD_ID";

    private static final Pattern emptyPattern;

    // 初始化常量
    static {
        localKey = XorDecoder.decode(new byte[]{}, new byte[]{});
        placeholderKey = XorDecoder.decode(new byte[]{}, new byte[]{});
        metaKeyBase = XorDecoder.decode(new byte[]{}, new byte[]{});
        metaKeyPrefix = XorDecoder.decode(new byte[]{}, new byte[]{});
        emptyPattern = Pattern.compile("");
    }

    /**
     * null means getChannel has not run yet; after any call it is non-null, so a resolved empty
     * string is returned from then on without retrying.
     */
    private String cachedChannel;

    /**
     * 测试渠道
     */
    private String cachedTestChannel;

    /**
     * Text of the resolved id, where a raw index of 0 or -1 has been mapped to 9 or 0 by
     * saveChannelIds.
     */
    private String cachedChannelIdText;

    /**
     * Region taken only from a test marker file in initTestChannel; when set, getLocalChannel
     * returns it before consulting preferences.
     */
    private String localChannel;

    private String cachedChannelName;

    /**
     * Set only by init; until then preference reads here receive null, and setExternalChannelId
     * does nothing.
     */
    private Context context;

    /**
     * 渠道列表
     */
    @Nullable
    private String metaChannelList = "";

    /**
     * An empty value means not loaded, so getAppFileChannel reads the meta-data again on each call
     * until it yields text.
     */
    private String appFileChannel = "";

    /**
     * Comma-separated entries in area:region form, read from PUBLISH_LOCAL meta-data;
     * initTestChannel uses the part after each colon.
     */
    private String publishLocal = "";
    /**
     * 渠道id，-1为没有从测试渠道文件里面读到
     */
    private int channelId = -1;

    /**
     * Raw channel index as text, unlike cachedChannelIdText, which holds the mapped value.
     */
    private String channelIdText;

    private String channelGroupCache;

    /**
     * null means unread; getMetaChannelGroup sets it to an empty string after a failed read so the
     * meta-data is not queried again.
     */
    private String metaChannelGroup;

    /**
     * 友盟渠道
     */
    private String friendChannel = "";

    /**
     * Private so that getInstance is the only way to create the object.
     */
    private ChannelUtil() {
        // For SDK builds the four static keys are replaced on first construction, so every later
        // preference and meta-data lookup through channelKey, appChannelKey, channelIdKey and
        // channelAdIdKey uses the SDK keys.
        if (AppType.SDK.equals(UserAppHelper.getAppTypeName())){
            channelKey = XorDecoder.decode(new byte[]{}, new byte[]{});
            appChannelKey = XorDecoder.decode(new byte[]{}, new byte[]{});
            channelIdKey = XorDecoder.decode(new byte[]{}, new byte[]{});
            channelAdIdKey = XorDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * Runs only in test mode and looks for marker files whose names are a root path plus "_" plus
     * a channel or region; a hit fixes the channel, its index or the region for the life of the
     * instance.
     */
    private void initTestChannel(Context context) {
        if (!DebugSwitch.isTestMode()) { // 非测试包
            return;
        }

        String metaChannelList = getMetaChannelList();

        // An explicit test path wins; otherwise the root is a folder under external storage named
        // after the app.
        String testRootDir = DebugSwitch.testModelPath;
        if (TextUtils.isEmpty(testRootDir)) {
            String channelPrefix = DateUtils.getAppName(AppStoreConfig.currentAppType.name, context);
            // 项目根目录+文件路径
            testRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                    "APP_TOOLS" + File.separator + channelPrefix + "_CommonTestModel";
        }

        // Only lists containing "|" are scanned, and the weight after any colon is dropped. For
        // "a:40|b:60" with a file "<root>_b" present, cachedTestChannel becomes "b" and channelId
        // becomes 1, which readChannelIdValue then returns before reading preferences.
        if (!TextUtils.isEmpty(metaChannelList) && metaChannelList.contains("|")) {
            String[] channelArr = metaChannelList.split("\\|");
            for (int i = 0; i < channelArr.length; i++) {
                String s = channelArr[i];
                String channel = s.split(":")[0];
                File channelFile = new File(testRootDir + "_" + channel);
                if (channelFile.exists()) {
                    cachedTestChannel = channel; // 直接命中测试渠道
                    channelId = i; // 渠道id也进行一下处理
                    break;
                }
            }
        }

        String publishLocal = getPublishLocal();
        // Requires a comma, so a PUBLISH_LOCAL value with one entry is never scanned here.
        if (!TextUtils.isEmpty(publishLocal) && publishLocal.contains(",")) {
            String[] localArr = publishLocal.split(",");
            for (String s : localArr) {
                // Each entry is expected to contain a colon; the region after it names the marker
                // file, and the first file found sets localChannel.
                String local = s.split(":")[1];
                Log.e("COM-ChannelUtil", "init: " + local);
                File channelFile = new File(testRootDir + "_" + local);
                if (channelFile.exists()) { // 设置地区
                    localChannel = local;
                    break;
                }
            }
        }
    }

    /**
     * Applies only when the ads A/B test is on: a trailing "1" becomes "9" ("ch1" gives "ch9"),
     * and any other name gets "9" appended ("ch" gives "ch9").
     */
    private String applyNineSuffix(String channel) {
        if (ConfigStore.isAdsABTest()) {
            if (channel.endsWith("1")) {
                channel = channel.substring(0, channel.length() - 1) + "9";
            } else {
                channel = channel + "9";
            }
        }
        return channel;
    }

    /**
     * Reads the raw channel index and the ad flag; a flag of -1 means none is stored (or this is
     * not an install version), so getChannel is called to force a choice and both are read again.
     */
    private void saveChannelIds() {
        int channelId = ChannelUtil.getInstance().readChannelIdValue();
        int localChannelId = ChannelUtil.getInstance().readChannelId();
        if (localChannelId == -1) {
            ChannelUtil.getInstance().getChannel(); // 重新获取一下,重新预加载用户渠道
            channelId = ChannelUtil.getInstance().readChannelIdValue();
            localChannelId = ChannelUtil.getInstance().readChannelId();
        }


        // Indexes 0 and -1 are mapped by the ad flag: flag 1 gives 9, any other gives 0, and other
        // indexes pass through. For example, index 0 with flag 1 gives "9", while index 2 gives
        // "2".
        int resolvedChannelId = channelId;
        if (channelId == 0 || channelId == -1) {
            if (localChannelId == 1) {
                resolvedChannelId = 9;
            } else {
                resolvedChannelId = 0;
            }
        }

        // Both the mapped and the raw value are cached in memory and written to preferences, so
        // later getters skip this computation.
        cachedChannelIdText = resolvedChannelId + "";
        this.channelIdText = channelId + "";
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplication(),
                "", resolvedChannelId);
        SharedPreferencesUtil.getInstance().
                setInt(UserAppHelper.getApplication(), "", channelId);
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock prevents two instances when threads race on first use.
     */
    public static ChannelUtil getInstance() {
        if (instance == null) {
            synchronized (ChannelUtil.class) {
                if (instance == null) {
                    instance = new ChannelUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 渠道配置以|去分割。返回true代表是多渠道
     */
    public boolean hasMultipleChannels() {
        String metaChannelList = getMetaChannelList();
        if (metaChannelList != null)
            return metaChannelList.contains("|");
        return false;
    }


    /**
     * -9999 is the sentinel for nothing stored; in that case saveChannelIds computes the value and
     * fills cachedChannelIdText.
     */
    public String getLocalChannelIdText() {
        if (cachedChannelIdText == null) {
            int channelIdInt = SharedPreferencesUtil.getInstance().
                    getInt(UserAppHelper.getApplication(), "", -9999);
            if (-9999 == channelIdInt) {
                saveChannelIds();
            } else {
                cachedChannelIdText = channelIdInt + "";
            }
        }
        return cachedChannelIdText;
    }

    /**
     * Must be called before channel lookups, because it stores the Context they use and runs the
     * one-time test marker scan.
     */
    public void init(Context context) {
        this.context = context;
        initTestChannel(context);
    }

    /**
     * The first resolved region is stored, so later calls return it even if the device region
     * changes.
     */
    public String getChannelGroupCache() {
        if (channelGroupCache == null) {
            channelGroupCache =
                    SharedPreferencesUtil.getInstance()
                            .getString(UserAppHelper.getApplication(), "", null);
            if (channelGroupCache == null) {
                channelGroupCache = ChannelUtil.getInstance().getLocalChannel();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "", channelGroupCache);
            }
        }
        return channelGroupCache;
    }

    /**
     * 获取本地渠道搭配
     */
    public String getLocalChannel() {
        // Order of sources: test marker region, then the region stored under APPLocal, then a
        // fresh mapping from the device region.
        if (!TextUtils.isEmpty(localChannel)) {
            return localChannel;
        }

       String local = SharedPreferencesUtil.getInstance()
                .getString(context, "APPLocal", "");
       // An empty stored value falls through to the computation, so a device that matched no
       // mapping recomputes on each call.
       if(!TextUtils.isEmpty(local)){
           DebugSwitch.debug("COM-ChannelUtil",""+local);
           return local;
       }
        String currentArea = "";
        String simArea = DevicesUtils.getRegion(context);
        // localAPP and simAPP are only logged; the mapping uses simArea alone.
        String localAPP = LocaleUtils.getInstance().getLocale(context);
        String simAPP = DevicesUtils.getSimCountry(context);
        String publishLocalMappingString =PayConfigReader.getStringConfig("PublishLocal", "");
               String publishLocalMapping = "";
        // The PublishLocal config is used only if it contains a colon; otherwise the split yields
        // one empty entry that matches nothing.
        if (publishLocalMappingString != null && publishLocalMappingString.length() != 0 &&
                publishLocalMappingString.contains(":")) {
            publishLocalMapping = publishLocalMappingString;
        }
        DebugSwitch.debug("COM-ChannelUtil",""+localAPP+""+simAPP+""+simArea+""+publishLocalMapping);
        // 配置格式为 地区:发行地区，多个以逗号分割
        String[] split = publishLocalMapping.split(",");
        // Config "US:us,GB:eu" with a device region ending in "GB" yields "eu". The loop does not
        // break, so when several areas match, the last one wins.
        if (split != null && split.length > 0) {
            for (String config : split) {
                String[] area_publish = config.split(":");
                if (area_publish.length == 2 && simArea.endsWith(area_publish[0])) {
                    currentArea = area_publish[1];
                }
            }
        }
        DebugSwitch.debug("COM-ChannelUtil","首次获取地区:"+currentArea);
        SharedPreferencesUtil.getInstance().setString(context, "APPLocal", currentArea);

        return currentArea;
    }

    /**
     * Returns the ad flag saved by saveChannel, or -1 when this is not an install version or
     * nothing is stored.
     */
    public int readChannelId() {
        int channelId = -1;
        if (!ConfigStore.isInstallVersion(context)) { // 不读取渠道id
            return channelId;
        }
        // If reading an int throws, the value is read again as a string and parsed, defaulting to
        // -1.
        try {
            channelId = SharedPreferencesUtil.getInstance().getInt(context, channelAdIdKey, -1);
        } catch (Exception e) {
            DebugSwitch.error("获取渠道ID出错:" + e.getMessage());
            try {
                String remoteChannelIdEncode = SharedPreferencesUtil.getInstance()
                        .getString(context, channelAdIdKey, "-1");
                channelId = EncodeUtil.toInt(remoteChannelIdEncode, -1);
            } catch (Exception e1) {
                DebugSwitch.error("获取渠道ID出错2:" + e1.getMessage());
            }
        }
        return channelId;
    }

    /**
     * 判断是否为海外渠道
     */
    public boolean isOverseasChannel() {
        // Compares the whole friend channel for equality, so it matches only when getFriendChannel
        // returns exactly one of these constants.
        String channel = getFriendChannel();
        return Channel.GOOGLE.equals(channel)
                || Channel.SAMSUNG.equals(channel)
                || Channel.AMAZON.equals(channel);
    }

    /**
     * 获取app文件渠道
     */
    public String getAppFileChannel() {
        if (TextUtils.isEmpty(appFileChannel)) {
            try {
                // Uses appChannelKey as the meta-data name, so the SDK replacement in the
                // constructor applies here too.
                Object encodeData = AppInfoLoader.load(UserAppHelper.getApplication()).metaData.get(appChannelKey);
                appFileChannel = EncodeUtil.asString(encodeData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appFileChannel;
    }

    public int readChannelIdValue() {
        // A test marker index wins over preferences. The local variable below shadows the field,
        // so a stored index is read again on every call rather than cached.
        if (channelId != -1) { // 渠道id被赋值过直接返回渠道id
            return channelId;
        }

        int channelId = -1;
        try {
            // 先按int读取，失败再按字符串读取
            channelId = SharedPreferencesUtil.getInstance().getInt(context, channelIdKey, -1);
        } catch (Exception e) {
            DebugSwitch.error("获取渠道ID出错:" + e.getMessage());
            try {
                String remoteChannelIdEncode = SharedPreferencesUtil.getInstance().getString(context, channelIdKey, "-1");
                channelId = EncodeUtil.toInt(remoteChannelIdEncode, -1);
            } catch (Exception e1) {
                DebugSwitch.error("获取渠道ID出错2:" + e1.getMessage());
            }
        }
        return channelId;
    }

    /**
     * Always takes the first list entry without its weight ("huawei:40|google:60" gives "huawei"),
     * regardless of which channel getChannel picked.
     */
    public String getChannelName() {
        String channelName = "";
        try {
            String metaChannelList = ChannelUtil.getInstance().getMetaChannelList();
            if (metaChannelList == null || metaChannelList.isEmpty()) {
                DebugSwitch.info("渠道标识为空");
                return channelName;
            }
            channelName = metaChannelList.split("\\|")[0];
            if (channelName.contains(":")) {
                channelName = channelName.substring(0, channelName.indexOf(":"));
            }
            DebugSwitch.info("" + channelName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * Stores the meta-data group on first use so later calls read it back from preferences.
     */
    public String getChannelGroup() {
        if (cachedChannelGroup == null) {
            cachedChannelGroup = SharedPreferencesUtil
                    .getInstance()
                    .getString(UserAppHelper.getApplication(), "", null);
            if (cachedChannelGroup == null) {
                cachedChannelGroup = ChannelUtil.getInstance().getMetaChannelGroup();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "", cachedChannelGroup);
            }
        }
        return cachedChannelGroup;
    }

    public String getMetaChannelList() {
        // Re-reads the meta-data whenever the cached list is empty or null.
        if (TextUtils.isEmpty(metaChannelList)) {
            try {
                Object encodeData = AppInfoLoader.load(UserAppHelper.getApplication()).metaData.get(channelKey);
                metaChannelList = EncodeUtil.asString(encodeData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return metaChannelList;
    }

    /**
     * Same sentinel pattern as getLocalChannelIdText, but it returns the raw index text set by
     * saveChannelIds.
     */
    public String getChannelIdText() {
        if (channelIdText == null) {
            int channelIdInt = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getApplication(),
                    "", -9999);
            if (-9999 == channelIdInt) {
                saveChannelIds();
            } else {
                channelIdText = channelIdInt +"";
            }
        }
        return channelIdText;
    }

    public String getMetaChannelGroup() {
        if (metaChannelGroup == null) {
            try {
                Object encodeData = AppInfoLoader
                        .load(UserAppHelper.getApplication()).metaData.get(channelGroupKey);
                metaChannelGroup = EncodeUtil.asString(encodeData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (metaChannelGroup == null) {
                metaChannelGroup = ""; // 置空防止重复无效获取
            }
        }
        return metaChannelGroup;
    }

    /**
     * @return 友盟/谷歌后台的渠道
     */
    public String getFriendChannel() {
        //设置的话直接返回
        if (!TextUtils.isEmpty(friendChannel)) { // 提前预加载
            return friendChannel;
        }

        // Builds the name from the first list entry, not the randomly chosen channel, and adds the
        // region when the name contains "google" or channelEndWithLocal is set. Only a non-empty
        // result is cached.
        try {
            String metaChannelList = getMetaChannelList();
            if (metaChannelList == null || metaChannelList.isEmpty()) {
                DebugSwitch.debug("COM-ChannelUtil","友盟渠道为空");
                return friendChannel;
            }
            String channelName = metaChannelList.split("\\|")[0];
            if (channelName.contains(":")) {
                channelName = channelName.substring(0, channelName.indexOf(":"));
            }
            boolean channelEndWithLocal = PayConfigReader.getBooleanConfig("channelEndWithLocal", false);
            if (channelName.contains("google") || channelEndWithLocal) {
                channelName += ("-" + getLocalChannel());
            }

            //如果渠道正常 那么进行后面的逻辑赋值
            friendChannel = channelName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return friendChannel;
    }

    public String getPublishLocal() {
        // Retried on each call while the meta-data yields nothing.
        if (TextUtils.isEmpty(publishLocal)) {
            try {
                Object encodeData = AppInfoLoader.load(UserAppHelper.getApplication()).metaData.get("PUBLISH_LOCAL");
                publishLocal = EncodeUtil.asString(encodeData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return publishLocal;
    }

    /**
     * 获取渠道
     */
    public String getChannel() {
        if (!TextUtils.isEmpty(cachedTestChannel)) { // 测试渠道直接返回
            return cachedTestChannel;
        }

        if (cachedChannel != null) {
            return cachedChannel;
        }

        // saveChannel stores the full chosen name, including any suffix and region, so a stored
        // value ends the lookup here.
        cachedChannel = SharedPreferencesUtil.getInstance().getString(context, channelKey, "");
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }

        try {
            String metaChannelList = getMetaChannelList();
            if (TextUtils.isEmpty(metaChannelList)) {
                DebugSwitch.warn("COM-ChannelUtil","");
                cachedChannel = "";
                return cachedChannel;
            }
            /*
            有比例直接按比例分配，没比例均匀分配
            如果没有“|”号，肯定是单渠道
             */
            if (metaChannelList.contains("|") && !metaChannelList.contains(":")) {
                // 多渠道。没有比例
                DebugSwitch.debug("COM-ChannelUtil","多渠道。没有比例" + metaChannelList);
                String[] channelArr = metaChannelList.split("\\|");
                int channelIndex = DateUtils.randomInt(0, channelArr.length - 1);
                String channel = channelArr[channelIndex];
                if (channelIndex == 0) { // 第一渠道随机决定是否加9后缀
                    int isAds = DateUtils.randomInt(0, 1);
                    if (isAds == 0) {
                        return saveChannel(channel, channelIndex, isAds);
                    } else {
                        return saveChannel(applyNineSuffix(channel), channelIndex, isAds);
                    }
                } else {
                    return saveChannel(channel, channelIndex, -1);
                }

            } else if (metaChannelList.contains("|") && metaChannelList.contains(":")) { //多渠道有比例
                DebugSwitch.debug("COM-ChannelUtil","多渠道。有比例：" + metaChannelList);

                // Each entry gets a slice of [0,1] in proportion to its weight. For "a:40|b:60", a
                // covers 0 to 0.4 and b covers 0.4 to 1.0, so a draw of 0.55 picks b at index 1
                // with flag -1.
                List<WeightedChannel> list = new ArrayList<>();
                int weightTotal = 0;//初始化总的权重为0
                //0:40|1:60
                String[] channelArr = metaChannelList.split("\\|");
                int index = 0;
                for (String s : channelArr) {
                    String channel = s.split(":")[0];
                    // A weight that is not an integer, or an entry without a colon, throws here;
                    // the outer catch reports it and the channel becomes an empty string.
                    int weight = Integer.parseInt(s.split(":")[1]);
                    weightTotal += weight;
                    WeightedChannel weightedChannel = new WeightedChannel(index, weight,channel);
                    list.add(weightedChannel);
                    index++;
                }
                // Zero total weight would divide by zero below, so it is rejected and handled by
                // the same catch.
                if (weightTotal == 0) {
                    throw new IllegalArgumentException("当前渠道配置有误，请检查渠道比例配置是否都为0");
                }
                double randomNum = Math.random();
                DebugSwitch.debug("COM-ChannelUtil","渠道随机数：" + randomNum);
                double startRange = 0;
                double endRange = 0;
                int tmpTotal = 0;
                for (int i = 0; i < list.size(); i++) {
                    WeightedChannel ranBean = list.get(i);
                    startRange = tmpTotal / (weightTotal * 1.0);
                    tmpTotal += ranBean.getWeight();
                    endRange = tmpTotal / (weightTotal * 1.0);
                    ranBean.setRangeStart(startRange);
                    ranBean.setRangeEnd(endRange);
                    //如果实际的权重值>0，且随机数在startRange与startEnd区间内..
                    if (tmpTotal > 0 && (randomNum >= ranBean.getRangeStart() && randomNum <= ranBean.getRangeEnd())) {
                        DebugSwitch.debug("COM-ChannelUtil","渠道随机数匹配到的区间：" + ranBean.getRangeStart() + "" + ranBean.getRangeEnd());
                        int channelIndex = ranBean.getIndex();
                        DebugSwitch.debug("COM-ChannelUtil", "" + channelIndex);
                        String channel = ranBean.getChannelName();
                        DebugSwitch.debug("COM-ChannelUtil","渠道随机数匹配到的渠道：" + channel);
                        if (channelIndex == 0) { // 第一渠道随机决定是否加9后缀
                            int isAds = DateUtils.randomInt(0, 1);
                            if (isAds == 0) {
                                return saveChannel(channel, channelIndex, isAds);
                            } else {
                                return saveChannel(applyNineSuffix(channel), channelIndex, isAds);
                            }
                        } else {
                            return saveChannel(channel, channelIndex, -1);
                        }
                    }
                }

            } else { // 单渠道
                //无比例，有比例后缀时去掉
                metaChannelList = metaChannelList.split(":")[0];
                DebugSwitch.debug("COM-ChannelUtil","只有单一渠道：" + metaChannelList);
                int isAds = DateUtils.randomInt(0, 1);
                if (isAds == 0) {
                    return saveChannel(metaChannelList, -1, isAds);
                } else {
                    return saveChannel(applyNineSuffix(metaChannelList), -1, isAds);
                }
            }
        } catch (Exception e) {
            // Any parse or selection failure lands here and is reported, and then an empty channel
            // is cached below.
            DebugSwitch.debug("COM-ChannelUtil","渠道读取异常：" + e.getMessage());
            ErrorReporter.getInstance().report(context, "渠道读取异常:" + e.getMessage(), true);
        }
        cachedChannel = "";
        return cachedChannel;
    }

    /**
     * Holds one parsed list entry; its range is filled in during the selection loop in getChannel.
     */
    static class WeightedChannel {
        private int index;//权重的下标
        private int weight;//权重值
        private String channelName;//渠道名
        private double rangeStart; //指定区间开始的比率
        private double rangeEnd;   //指定区间结束时的比率

        public WeightedChannel(int index, int weight, String channelName) {
            this.index = index;
            this.weight = weight;
            this.channelName = channelName;
        }

        public void setRangeStart(double rangeStart) {
            this.rangeStart = rangeStart;
        }

        public void setRangeEnd(double rangeEnd) {
            this.rangeEnd = rangeEnd;
        }

        public String getChannelName() {
            return channelName;
        }

        public double getRangeEnd() {
            return rangeEnd;
        }

        public int getWeight() {
            return weight;
        }

        public int getIndex() {
            return index;
        }

        public double getRangeStart() {
            return rangeStart;
        }

    }

    /**
     * The region is appended after applyNineSuffix, so with the A/B test on, a flag of 1 and
     * region "eu", "google1" becomes "google9-eu". Channel, index and ad flag are written
     * together, so readChannelIdValue and readChannelId agree with the stored channel.
     */
    public String saveChannel(String channel, int channelIndex, int isAds) {
        boolean channelEndWithLocal = PayConfigReader.getBooleanConfig("channelEndWithLocal", false);

        if (channel.contains("google") || channelEndWithLocal) {
            channel += ("-" + getLocalChannel());
        }
        SharedPreferencesUtil.getInstance().setString(context, channelKey, channel);
        SharedPreferencesUtil.getInstance().setInt(context, channelIdKey, channelIndex);
        SharedPreferencesUtil.getInstance().setInt(context, channelAdIdKey, isAds);

        DebugSwitch.debug("COM-ChannelUtil","渠道,channel="
                + channel + ", channel id = " + channelIndex + "" + isAds);
        cachedChannel = channel;
        return cachedChannel;
    }

    /**
     * 外部设置渠道id
     */
    public void setExternalChannelId(int channelId) {
        // Overwrites the stored index read by readChannelIdValue, but the id texts already cached
        // in memory keep their old values.
        if (context != null) {
            SharedPreferencesUtil.getInstance().setInt(context, channelIdKey, channelId);
            DebugSwitch.info("外部设置渠道ID为:" + channelId);
        }
    }

    /**
     * Stores the first-entry channel name on first use so later calls read it back from
     * preferences.
     */
    public String getCachedChannelName() {
        if (cachedChannelName == null) {
            cachedChannelName = SharedPreferencesUtil
                    .getInstance()
                    .getString(UserAppHelper.getApplication(), "", null);
            if (cachedChannelName == null) {
                cachedChannelName = ChannelUtil.getInstance().getChannelName();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "", cachedChannelName);
            }
        }
        return cachedChannelName;
    }

    /**
     * 获取app渠道，优先读取本地缓存
     */
    public String getAppChannel() {
        // Not cached in memory, so each call reads preferences first; a value found in meta-data
        // is stored there, so the meta-data is read only until one is found.
        String appChannel = SharedPreferencesUtil.getInstance()
                .getString(context, appChannelKey, "");

        if (!TextUtils.isEmpty(appChannel)) {
            return appChannel;
        }

        try {
            String fileChannel = getAppFileChannel();
            DebugSwitch.debug("COM-ChannelUtil","getAppFileChannel---fileChannel:"+fileChannel);
            if (!TextUtils.isEmpty(fileChannel)) {
                appChannel = fileChannel;
                SharedPreferencesUtil.getInstance().setString(context, appChannelKey, appChannel);
                return appChannel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DebugSwitch.debug("COM-ChannelUtil",
                XorDecoder.decode(new byte[]{}, new byte[]{}));
        return "";
    }

}
