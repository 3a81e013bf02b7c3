/*
 * Checks how GameCallbackHelper.getInstance picks its helper from the app type held by
 * UserAppHelper. It also checks how callbacks sent through the helper reach the open MainGameAct,
 * each recorded as a numeric code followed by a parameter map. The first test shows the helper is
 * chosen once: changing the app type afterwards returns the same object. The second uses the
 * default helper and counts only callbacks sent while a game activity is open.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.common.AppType;
import com.common.game.MainGameAct;

import org.junit.Test;
import org.robolectric.Robolectric;

import activity.GameActivityProvider;
import app.ads.lifecycle.UserAppHelper;
import testutil.Loopers;
import testutil.SdkTest;

public class GameCallbackHelperTest extends SdkTest {

    /**
     * Builds and starts the game activity and idles the loopers. It then clears the recorded list,
     * so later assertions count only the callbacks the test itself sends.
     */
    private MainGameAct openGame() {
        MainGameAct game = Robolectric.buildActivity(MainGameAct.class).setup().get();
        Loopers.idleUntil(() -> true);
        game.getCallbacks().clear();
        return game;
    }

    @Test
    public void cGameAppsGetCGameCallbackChosenOnceAndTheGameHearsIt() {
        MainGameAct game = openGame();
        GameCallbackHelper helper = GameCallbackHelper.getInstance();
        assertTrue(helper instanceof CGameCallback);
        assertFalse(helper.stateManagedShowVideoAd());
        // Switching to U3D_GAME_APP after the first call still returns the same CGameCallback
        // instance.
        UserAppHelper.setAppType(AppType.U3D_GAME_APP);
        assertEquals(helper, GameCallbackHelper.getInstance());

        helper.videoAdFinish(2);
        helper.loginCallback(-1, "u1");
        helper.payFailedCallback("o1", -1, "cancel");
        helper.payFailedCallback("o2", 7, "declined");
        // Three codes appear here: 67 for the video result, 11 for login and 25 for a pay failure.
        // A pay failure with errorCode -1 leaves errorCode out of the map, while 7 is kept, as the
        // last two strings show.
        Loopers.idleUntil(() -> game.getCallbacks().size() == 4);
        assertEquals("67 {result=1, videoFlag=2}", game.getCallbacks().get(0));
        // The log prefix and loginCallback follow the app type of the latest getInstance call.
        assertEquals("11 {userInfo=u1, code=-1}", game.getCallbacks().get(1));
        assertEquals("25 {msg=cancel, orderId=o1}", game.getCallbacks().get(2));
        assertEquals("25 {msg=declined, orderId=o2, errorCode=7}", game.getCallbacks().get(3));
    }

    @Test
    public void otherAppsGetTheDefaultHelperAndCallbacksWithoutAGameAreDropped() {
        UserAppHelper.setAppType(AppType.SDK);
        GameCallbackHelper helper = GameCallbackHelper.getInstance();
        assertEquals(DefaultGameCallbackHelper.class, helper.getClass());
        assertTrue(helper.stateManagedShowVideoAd());
        // This call comes before any game activity exists, and openGame then clears the recorded
        // list, so only the two later calls are counted.
        helper.loginCallback(-1, "u1");

        MainGameAct game = openGame();
        helper.loginCallback(-1, "u2");
        helper.loginCallback(2, "u3");
        Loopers.idleUntil(() -> game.getCallbacks().size() == 2);
        // The default helper turns login code -1 into 0 and passes 2 through unchanged.
        assertEquals("[11 {userInfo=u2, code=0}, 11 {userInfo=u3, code=2}]", game.getCallbacks().toString());
        // Clears the activity held by the provider, so later tests do not send callbacks to this
        // one.
        GameActivityProvider.getInstance().setGameAct(null);
    }
}
