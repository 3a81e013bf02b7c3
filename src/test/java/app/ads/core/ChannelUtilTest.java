/*
 * Checks how ChannelUtil picks a distribution channel from the UMENG_CHANNEL meta-data: one name,
 * an even random pick among names split by "|", or a weighted pick with "name:weight". It also
 * checks that the choice is saved and reused on later launches, the "9" variant under ADS_AB_TEST,
 * the region suffix on google, and the test-mode files. Each resolve call clears common_prefs and
 * drops the singletons, so every pick starts as a first launch.
 */
package app.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import app.ads.lifecycle.AppStoreConfig;
import app.ads.lifecycle.UserAppHelper;
import testutil.SdkTest;

public class ChannelUtilTest extends SdkTest {

    /**
     * Returns the meta-data bundle that Robolectric's package manager holds for this app, so puts
     * on it change what ChannelUtil reads on its next init.
     */
    private Bundle metaData() {
        Application app = UserAppHelper.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** A fresh launch with nothing saved: the channel resolved from the meta-data. */
    private String resolve(String channels) throws Exception {
        Application app = UserAppHelper.getApplication();
        // commit writes synchronously, so the cleared preferences are in place before init reads
        // any saved channel.
        app.getSharedPreferences("common_prefs", 0).edit().clear().commit();
        metaData().putString("UMENG_CHANNEL", channels);
        dropSingletons();
        ChannelUtil.getInstance().init(app);
        return ChannelUtil.getInstance().getChannel();
    }

    @Test
    public void singleChannelIsSavedAndReused() throws Exception {
        // The first resolved channel is saved; later meta-data does not replace it and shows up
        // only as the friend channel.
        assertEquals("xiaomi", resolve("xiaomi"));
        metaData().putString("UMENG_CHANNEL", "huawei");
        dropSingletons();
        ChannelUtil.getInstance().init(UserAppHelper.getApplication());
        assertEquals("xiaomi", ChannelUtil.getInstance().getChannel());
        assertEquals("huawei", ChannelUtil.getInstance().getFriendChannel());
    }

    @Test
    public void channelsWithoutWeightsArePickedEvenly() throws Exception {
        Set<String> seen = new HashSet<>();
        // With three equal choices, the chance that one is never picked in 40 draws is 3 ×
        // (2/3)^40, about 3e-7, so expecting all three is not flaky in practice.
        for (int i = 0; i < 40; i++) {
            String channel = resolve("a|b|c");
            assertTrue(channel, channel.matches("[abc]"));
            seen.add(channel);
        }
        assertEquals(3, seen.size());
    }

    @Test
    public void weightsDecideAndAllZeroWeightsAreReported() throws Exception {
        for (int i = 0; i < 10; i++) {
            // A zero weight is never picked, and readChannelIdValue gives b's position in the
            // list, counting from 0: 1.
            assertEquals("b", resolve("a:0|b:100"));
            assertEquals(1, ChannelUtil.getInstance().readChannelIdValue());
        }
        // When every weight is zero, no channel is picked: the result is empty and the
        // channel-read error is logged under COM-ErrorReporter.
        assertEquals("", resolve("a:0|b:0"));
        assertLogged("COM-ErrorReporter", "渠道读取异常");
    }

    @Test
    public void nineSuffixOnlyUnderTheAdsAbTest() throws Exception {
        for (int i = 0; i < 10; i++) {
            // Without ADS_AB_TEST, "vivo1" is always kept as written.
            assertEquals("vivo1", resolve("vivo1"));
        }
        metaData().putBoolean("ADS_AB_TEST", true);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            seen.add(resolve("vivo1"));
        }
        // With the flag set, 40 draws produce both "vivo1" and "vivo9", and no other value.
        assertEquals(Set.of("vivo1", "vivo9"), seen);
    }

    @Test
    public void googleChannelEndsWithTheLocalRegion() throws Exception {
        // A google channel gets "-" plus the saved local region, which is empty on a fresh launch.
        assertEquals("google-", resolve("google"));
        // The region is read from the APPLocal shared string at init, so it is saved before the
        // singletons are dropped.
        UserAppHelper.putSharedString("APPLocal", "eu");
        dropSingletons();
        ChannelUtil.getInstance().init(UserAppHelper.getApplication());
        assertEquals("eu", ChannelUtil.getInstance().getLocalChannel());
        assertEquals("google-eu", ChannelUtil.getInstance().getFriendChannel());
        // isOverseasChannel is false for the google channel here and true for amazon.
        assertFalse(ChannelUtil.getInstance().isOverseasChannel());
        assertEquals("amazon", resolve("amazon"));
        assertTrue(ChannelUtil.getInstance().isOverseasChannel());
    }

    @Test
    public void testChannelAndRegionComeFromFilesInTestMode() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "channel-test-" + System.nanoTime());
        assertTrue(dir.mkdirs());
        // testModelPath is a file prefix: files named prefix + "_b" and prefix + "_us" select
        // channel b and region us when debugFlag is on.
        DebugSwitch.testModelPath = new File(dir, "tm").getPath();
        AppStoreConfig.debugFlag = true;
        try {
            assertTrue(new File(DebugSwitch.testModelPath + "_b").createNewFile());
            assertTrue(new File(DebugSwitch.testModelPath + "_us").createNewFile());
            metaData().putString("PUBLISH_LOCAL", "a:eu,b:us");
            assertEquals("b", resolve("a|b"));
            // The file-selected b keeps its list position, 1.
            assertEquals(1, ChannelUtil.getInstance().readChannelIdValue());
            assertEquals("us", ChannelUtil.getInstance().getLocalChannel());
        } finally {
            // Both globals are restored in finally, so later tests do not run in test mode even
            // after a failed assertion.
            AppStoreConfig.debugFlag = false;
            DebugSwitch.testModelPath = "";
        }
    }

    @Test
    public void externalChannelIdAndIdsAreKept() throws Exception {
        resolve("a|b");
        ChannelUtil.getInstance().setExternalChannelId(5);
        // An external channel id replaces the resolved position.
        assertEquals(5, ChannelUtil.getInstance().readChannelIdValue());

        ChannelIds.saveUnionId(UserAppHelper.getApplication(), "u-1");
        assertEquals("u-1", ChannelIds.readUnionId(UserAppHelper.getApplication()));
        UserAppHelper.putSharedString("APPSFLY_ID", "af-9");
        assertEquals("af-9", ChannelIds.getAppsFlyerId(UserAppHelper.getApplication()));
        // With no key configured, the umeng app key reads as empty.
        assertEquals("", ChannelIds.getInstance().getUmengAppKey());
    }
}
