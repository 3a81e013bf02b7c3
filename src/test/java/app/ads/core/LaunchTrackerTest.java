/*
 * Checks LaunchTracker's launch bookkeeping across launches simulated with dropSingletons:
 * first-launch state, launch count, last launch time and day counts. It checks that first-play
 * time and play count come from the old default preferences for C_GAME_APP and from the tracker's
 * own storage for other app types. It also covers play-day and play-index updates, the permission
 * check that includes IAB TCF consent values, and MarketPackages' choice of store package.
 */
package app.ads.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.common.common.AppType;

import org.junit.Test;

import app.ads.lifecycle.UserAppHelper;
import testutil.SdkTest;

public class LaunchTrackerTest extends SdkTest {
    /**
     * One day in seconds (86,400), the same unit as the stored first-play time.
     */
    private static final long DAY = 24 * 60 * 60;

    private static Application app() {
        return UserAppHelper.getApplication();
    }

    @Test
    public void launchesOfTheDayAndLastLaunchTime() throws Exception {
        long before = System.currentTimeMillis();
        // On fresh preferences, the first instance reads no previous launch time and then stores
        // the current time, which the next instance reads back.
        assertEquals(0, LaunchTracker.getInstance().getLastLaunchTime());
        dropSingletons();
        LaunchTracker first = LaunchTracker.getInstance();
        assertTrue(first.getLastLaunchTime() >= before);
        first.recordLaunch(app());
        assertTrue(first.isFirstLaunch());
        assertEquals(1, first.getLaunchCount());

        dropSingletons();
        LaunchTracker next = LaunchTracker.getInstance();
        next.recordLaunch(app());
        assertFalse(next.isFirstLaunch());
        // The launch count and the last launch time share one hidden key: the count overwrote the time.
        assertEquals(0, next.getLastLaunchTime());

        dropSingletons();
        // Launch days stay 0 until the package info shows a non-zero lastUpdateTime; after that
        // they equal the launch count.
        assertEquals(0, LaunchTracker.getInstance().getLaunchDaysIfNotInstall());
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).lastUpdateTime = 5;
        dropSingletons();
        LaunchTracker updated = LaunchTracker.getInstance();
        assertEquals(updated.getLaunchCount(), updated.getLaunchDaysIfNotInstall());
    }

    @Test
    public void cGameReadsOldPrefsOtherAppsKeepTheirOwn() {
        // Old-style values are put in the default shared preferences, which only the C_GAME_APP
        // type reads.
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putInt("user_firstPlayTime", 1234).putInt("user_playTimes", 7).commit();
        UserAppHelper.setAppType(AppType.C_GAME_APP);
        assertEquals(1234, LaunchTracker.getFirstPlayTime(app()));
        assertEquals(7, LaunchTracker.getPlayTimes(app()));

        UserAppHelper.setAppType(AppType.SDK);
        long now = System.currentTimeMillis() / 1000;
        // For other app types, the first call stores the current time in seconds and later calls
        // return that same value.
        int own = LaunchTracker.getFirstPlayTime(app());
        assertTrue(own >= now);
        assertEquals(own, LaunchTracker.getFirstPlayTime(app()));
        assertEquals(1, LaunchTracker.getPlayTimes(app()));
        assertEquals(1, LaunchTracker.getInstance().getLaunchDays(app()));
    }

    @Test
    public void playDaysCountFromTheFirstPlayAndIndexesStartAtOne() throws Exception {
        LaunchTracker tracker = LaunchTracker.getInstance();
        // Index 1 gives 1, jumping to 3 gives 2, and asking for 2 afterwards still gives 2.
        assertEquals(1, tracker.updateMaxPlayIndex(1));
        assertEquals(2, tracker.updateMaxPlayIndex(3));
        assertEquals(2, tracker.updateMaxPlayIndex(2));

        UserAppHelper.getApplication().getSharedPreferences("common_prefs", 0).edit().clear().commit();
        dropSingletons();
        UserAppHelper.setAppType(AppType.SDK);
        // The first play is 3 days and 60 seconds ago, so 259,260 seconds divided by 86,400 gives
        // 3 whole days; counting the first day as day 1 gives 4.
        UserAppHelper.putSharedInt("user_firstPlayTime", (int) (System.currentTimeMillis() / 1000 - 3 * DAY - 60));
        tracker = LaunchTracker.getInstance();
        assertEquals(4, tracker.getLaunchDays(app()));
        assertEquals(2, tracker.updatePlayDays(1));
        // A repeated update in the same state returns the same value, 2.
        assertEquals(2, tracker.updatePlayDays(1));

        UserAppHelper.getApplication().getSharedPreferences("common_prefs", 0).edit().clear().commit();
        dropSingletons();
        // With nothing stored, neither index passes the check and both updates return 0.
        LaunchTracker late = LaunchTracker.getInstance();
        assertFalse(late.checkPlayIndex(2));
        assertFalse(late.checkPlayIndex(1));
        assertEquals(0, late.updatePlayDays(1));
        assertEquals(0, late.updateMaxPlayIndex(1));
    }

    @Test
    public void permissionsAndPrivacyConsent() {
        LaunchTracker tracker = LaunchTracker.getInstance();
        // Without the INTERNET permission the check fails.
        assertFalse(tracker.checkPermissions());
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET);
        assertTrue(tracker.checkPermissions());
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("IABTCF_gdprApplies", 1).commit();
        // Once gdprApplies is 1, a granted permission alone is not enough; a PurposeConsents
        // string must also be stored.
        assertFalse(tracker.checkPermissions());
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("IABTCF_PurposeConsents", "1011").commit();
        assertTrue(tracker.checkPermissions());
    }

    @Test
    public void marketIsTheGivenPackageElseHeytapWhenInstalled() {
        // With neither package installed, the given package is returned as it stands.
        assertEquals("com.vendor.store", MarketPackages.getAvailableMarket("com.vendor.store"));
        install(MarketPackages.heytapMarketPkg);
        // Once the heytap store is installed and the given package is not, the heytap store is
        // chosen, even for an empty argument.
        assertEquals(MarketPackages.heytapMarketPkg, MarketPackages.getAvailableMarket("com.vendor.store"));
        assertEquals(MarketPackages.heytapMarketPkg, MarketPackages.getAvailableMarket(""));
        install("com.vendor.store");
        // An installed given package takes precedence over the heytap store.
        assertEquals("com.vendor.store", MarketPackages.getAvailableMarket("com.vendor.store"));
        assertTrue(MarketPackages.isOppoMarket("com.oppo.market"));
        assertFalse(MarketPackages.isOppoMarket(MarketPackages.heytapMarketPkg));
    }

    /**
     * Registers a bare PackageInfo with the shadow package manager, so the package reads as
     * installed.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app().getPackageManager()).installPackage(info);
    }
}
