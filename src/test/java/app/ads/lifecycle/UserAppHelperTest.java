/*
 * Checks UserAppHelper's startup-task bookkeeping across launches and its exit path: the exit
 * event is reported, the session is released and only this app's processes are killed before
 * System.exit(0). It also checks the activity stack kept from lifecycle callbacks, PayConfigReader
 * defaults, the app-type setting and the checkDebugStatic results for each debug and log state.
 */
package app.ads.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.common.common.AppType;
import com.common.game.MainGameAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

import testutil.SdkTest;

public class UserAppHelperTest extends SdkTest {

    @Test
    public void startupTasksKeepDoneStateAcrossLaunchesUnlessRunAlways() throws Exception {
        UserAppHelper helper = UserAppHelper.getInstance();
        // With no tasks registered, all tasks count as done.
        assertTrue(helper.allTasksDone());
        helper.registerTask("login", false);
        // The second argument marks a task that must run on every launch; false lets its done
        // state carry over to later launches.
        helper.registerTask("ads", true);
        assertFalse(helper.allTasksDone());
        helper.markTaskDone("login", false);
        helper.markTaskDone("ads", true);
        assertTrue(helper.allTasksDone());

        // The next launch: a new helper over the same prefs.
        dropSingletons();
        UserAppHelper next = UserAppHelper.getInstance();
        next.registerTask("login", false);
        next.registerTask("ads", true);
        // On the next launch, login keeps its saved done state but ads is pending again, so only
        // ads has to be marked.
        assertFalse(next.allTasksDone());
        next.markTaskDone("ads", true);
        assertTrue(next.allTasksDone());
    }

    @Test
    public void exitReleasesReportsAndKillsOwnProcesses() {
        Context app = UserAppHelper.getApplication();
        // One process under this app's package name and one under another package, so the kill can
        // be checked per pid.
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 4242, null);
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("other.app", 777, null);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(own);
        processes.add(other);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        SecurityManager previous = System.getSecurityManager();
        // checkExit turns System.exit into an exception carrying the status, so the test keeps
        // running and can check for exit 0; checkPermission does nothing, so installing this
        // manager and other permission checks do not throw.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            UserAppHelper.getInstance().exitApp();
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The previous security manager is restored even when exitApp does not reach exit.
            System.setSecurityManager(previous);
        }
        // appExiting is still set after exit, so resetExitState clears it before later tests.
        assertTrue(UserAppHelper.appExiting);
        UserAppHelper.getInstance().resetExitState();
        assertLogged("COM-StatisticsHelper", "app_close");
        assertLogged("COM-SessionTracker", "release");
        // Only the process whose name matches this app's package is killed.
        assertTrue(ShadowProcess.wasKilled(4242));
        assertFalse(ShadowProcess.wasKilled(777));
    }

    @Test
    public void activityStackFollowsTheLifecycle() {
        assertFalse(UserAppHelper.hasActivities());
        // setup runs the activity through create, start and resume, which pushes it on the stack.
        ActivityController<MainGameAct> first = Robolectric.buildActivity(MainGameAct.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), UserAppHelper.getTopActivity());
        assertEquals(2, UserAppHelper.getActivityStack().size());
        // Destroying the top activity pops it and exposes the one below.
        second.pause().stop().destroy();
        assertSame(first.get(), UserAppHelper.getTopActivity());
        first.pause().stop().destroy();
        assertNull(UserAppHelper.getTopActivity());
    }

    @Test
    public void configFallsBackAndAppTypeAndDebugStateHold() {
        // Missing keys return the given default, and getConfigString also logs a PayConstant error
        // under COM-ErrorReporter.
        assertEquals("dflt", PayConfigReader.getStringConfig("APISIX_APPID", "dflt"));
        assertEquals(7, PayConfigReader.getIntConfig("any", 7));
        assertTrue(PayConfigReader.getBooleanConfig("any", true));
        assertEquals("d", PayConfigReader.getConfigString("MISSING", "", "d"));
        assertLogged("COM-ErrorReporter", "PayConstant");

        // The app type is C_GAME_APP by default in these tests and is put back after switching to
        // SDK.
        assertEquals("C_GAME_APP", UserAppHelper.getAppTypeName());
        UserAppHelper.setAppType(AppType.SDK);
        assertTrue(AppType.SDK.equals(UserAppHelper.getAppTypeName()));
        UserAppHelper.setAppType(AppType.C_GAME_APP);

        // With debug state 0, a query for 1 gives 0; after setDebugStatic(1) it gives 1 while 3
        // still gives 0.
        assertEquals(0, UserAppHelper.checkDebugStatic(1));
        UserAppHelper.setDebugStatic(1);
        assertEquals(1, UserAppHelper.checkDebugStatic(1));
        assertEquals(0, UserAppHelper.checkDebugStatic(3));
        UserAppHelper.setLogEnabled(true);
        // Query 3 gives 1 only while logging is enabled; with logging off, 2 gives 0.
        assertEquals(1, UserAppHelper.checkDebugStatic(3));
        UserAppHelper.setLogEnabled(false);
        assertEquals(0, UserAppHelper.checkDebugStatic(2));
    }
}
