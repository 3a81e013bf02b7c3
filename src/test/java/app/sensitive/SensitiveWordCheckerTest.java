/*
 * Tests SensitiveWordChecker.checkThirdSensitiveInfo, which answers through a callback with a JSON
 * string whose data.levelFlag tells whether the content hit a listed word. With the StandInServer
 * holding a word list, matching text is flagged and an image url is not. Empty text or type 3
 * gives an empty object. Without a network, the answer arrives before the call returns, with
 * levelFlag false.
 */
package app.sensitive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import app.ads.lifecycle.UserAppHelper;
import stubserver.StandInServer;
import testutil.Loopers;
import testutil.SdkTest;

public class SensitiveWordCheckerTest extends SdkTest {
    private final SensitiveWordChecker checker = new SensitiveWordChecker();

    /**
     * Types 1 and 2 are used for text and an image url. The scene is fixed to chat, and the
     * loopers idle until the answer arrives.
     */
    private String check(int type, String info) {
        AtomicReference<String> result = new AtomicReference<>();
        checker.checkThirdSensitiveInfo(type, info, "chat", result::set);
        Loopers.idleUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void textAndImagesAreCheckedAgainstTheServiceWordList() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            server.sensitiveWords.put("0", "badword");
            assertTrue(new JSONObject(check(1, "hello badword")).getJSONObject("data").getBoolean("levelFlag"));
            assertFalse(new JSONObject(check(1, "hello")).getJSONObject("data").getBoolean("levelFlag"));
            assertFalse(new JSONObject(check(2, "https://files.example/cat.png")).getJSONObject("data").getBoolean("levelFlag"));
            // Empty text and type 3 both answer {}, with no data object.
            assertEquals("{}", check(1, ""));
            assertEquals("{}", check(3, "hello"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutNetworkTheFallbackAnswersAtOnce() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) UserAppHelper.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the answer comes synchronously, so the result is read without
        // idling, and even badword is not flagged.
        shadowOf(cm).setActiveNetworkInfo(null);
        AtomicReference<String> result = new AtomicReference<>();
        checker.checkThirdSensitiveInfo(1, "badword", "chat", result::set);
        assertFalse(new JSONObject(result.get()).getJSONObject("data").getBoolean("levelFlag"));
    }
}
