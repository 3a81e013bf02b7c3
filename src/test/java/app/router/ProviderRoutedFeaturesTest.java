package app.router;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.common.game.MainGameAct;
import com.common.route.oss.OSSProvider;
import com.common.route.redeem.RedeemCallback;
import com.common.route.redeem.RedeemProvider;
import com.common.route.share.ShareProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.lifecycle.UserAppHelper;
import app.inapp.InAppMsgHelper;
import app.oss.CGameCallback;
import redeem.RedeemHelper;
import stubmodules.OssUploadStandIn;
import stubmodules.RedeemStandIn;
import testutil.Loopers;
import testutil.SdkTest;

public class ProviderRoutedFeaturesTest extends SdkTest {

    /**
     * Upload listener that stores either the url or a failed message in one reference. Direct
     * uploads set it before uploadFile returns, while await idles the loopers for the async form.
     */
    private static final class Outcome implements OSSProvider.OnUploadListener {
        final AtomicReference<String> result = new AtomicReference<>();

        @Override
        public void onSuccess(String url) {
            result.set(url);
        }

        @Override
        public void onFailed(Exception e) {
            result.set("failed: " + e.getMessage());
        }

        String await() {
            Loopers.idleUntil(() -> result.get() != null);
            return result.get();
        }
    }

    /**
     * Writes the text to a file under the app's files dir and returns it, creating parent
     * directories when the name has a path part.
     */
    private static File file(String name, String contents) throws Exception {
        File file = new File(UserAppHelper.getApplication().getFilesDir(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), contents.getBytes());
        return file;
    }

    @Test
    public void ossUploadsUnderTheCategoryBucketDirectlyAsyncAndPublic() throws Exception {
        OSSProvider oss = ConfigStore.getInstance().getProvider(OSSProvider.class);
        OssUploadStandIn uploader = (OssUploadStandIn) ConfigStore.getInstance().getProvider(CGameCallback.class);
        File save = file("save.dat", "level=3");

        Outcome direct = new Outcome();
        oss.uploadFile("user1", "saves", "unused", save.getPath(), false, direct);
        assertEquals("oss://saves/user1/save.dat", direct.result.get());
        assertArrayEquals(Files.readAllBytes(save.toPath()), Files.readAllBytes(uploader.objectFile("saves", "user1/save.dat").toPath()));

        Outcome async = new Outcome();
        oss.uploadFileAsync("", "logs", "logs/today.txt", save.getPath(), false, async);
        assertEquals("oss://logs/logs/today.txt", async.await());

        Outcome shared = new Outcome();
        File publicCopy = new File(save.getParentFile(), "public/shot.png");
        // With the public flag true, the source in the third argument is copied to the fourth path
        // and the url gains ?public.
        oss.uploadFile("user1", "images", save.getPath(), publicCopy.getPath(), true, shared);
        assertEquals("oss://images/user1/shot.png?public", shared.result.get());
        assertEquals("level=3", new String(Files.readAllBytes(publicCopy.toPath())));
    }

    @Test
    public void ossFailuresReachTheListener() throws Exception {
        OSSProvider oss = ConfigStore.getInstance().getProvider(OSSProvider.class);
        Outcome empty = new Outcome();
        // An empty third argument fails at once with the listener's message.
        oss.uploadFile("user1", "saves", "", "x", false, empty);
        assertEquals("failed: fileName or filePath is null", empty.result.get());

        Outcome missing = new Outcome();
        // A missing source file fails, with its path as the message.
        oss.uploadFile("user1", "saves", "a", "/no/such/file", false, missing);
        assertEquals("failed: /no/such/file", missing.result.get());

        // Once the uploader is unregistered, OSSProvider reports a no-provider failure to the
        // listener.
        ConfigStore.getInstance().registerProvider(CGameCallback.class, null);
        Outcome none = new Outcome();
        oss.uploadFile("user1", "saves", "a", "b", false, none);
        assertEquals("failed: OssUploaderProvider is null", none.result.get());
    }

    @Test
    public void inAppMessagesReachTheProvider() {
        // The listener is registered, and in-app messages are turned off between the two events.
        // As a result level_up is shown and shop is suppressed, as the FIAM lines show.
        InAppMsgHelper.registerListener();
        InAppMsgHelper.triggerEvent("level_up");
        InAppMsgHelper.setInAppOpen(false);
        InAppMsgHelper.triggerEvent("shop");
        assertLogged("FIAM", "show message for level_up");
        assertLogged("FIAM", "suppressed shop");
    }

    @Test
    public void redeemCodesAreAnsweredByTheProviderOrNotAtAll() {
        RedeemStandIn codes = (RedeemStandIn) ConfigStore.getInstance().getProvider(RedeemProvider.class);
        codes.addCode("c1", "GIFT-1", "google", "gems=10");
        List<String> answers = new ArrayList<>();
        // Each callback appends its kind, state and message, so the list keeps the answers in call
        // order; state 1 marks success and 0 failure.
        RedeemCallback callback = new RedeemCallback() {
            public void redeemGetAllInfoCallback(String state, String msg) { answers.add("all " + state + " " + msg); }
            public void redeemVerifyCodeCallback(String state, String msg) { answers.add("verify " + state + " " + msg); }
            public void redeemGetCodeCallback(String state, String msg) { answers.add("get " + state + " " + msg); }
            public void redeemOffCodeCallback(String state, String msg) { answers.add("off " + state + " " + msg); }
        };
        RedeemHelper.verifyRedeemCode("GIFT-1", callback);
        RedeemHelper.getRedeemCode("google", callback);
        RedeemHelper.offRedeemCode("c1", "GIFT-1", callback);
        // offRedeemCode marks the code used, so verifying it again answers state 0 with code used,
        // and the full info shows used true.
        RedeemHelper.verifyRedeemCode("GIFT-1", callback);
        RedeemHelper.getRedeemInfo(callback);
        assertEquals("verify 1 gems=10", answers.get(0));
        assertEquals("get 1 {\"codeId\":\"c1\",\"code\":\"GIFT-1\",\"reward\":\"gems=10\",\"used\":false}", answers.get(1));
        assertEquals("off 1 gems=10", answers.get(2));
        assertEquals("verify 0 code used", answers.get(3));
        assertEquals("all 1 [{\"codeId\":\"c1\",\"code\":\"GIFT-1\",\"reward\":\"gems=10\",\"used\":true}]", answers.get(4));

        // With no redeem provider registered, verify gives no answer at all, so the list stays at
        // five.
        ConfigStore.getInstance().registerProvider(RedeemProvider.class, null);
        RedeemHelper.verifyRedeemCode("GIFT-1", callback);
        assertEquals(5, answers.size());
    }

    @Test
    public void sharingOpensTheChooserWithTitleTextAndImage() {
        MainGameAct game = Robolectric.buildActivity(MainGameAct.class).setup().get();
        ShareProvider share = ConfigStore.getInstance().getProvider(ShareProvider.class);
        // Starts a chooser wrapping ACTION_SEND. The third argument becomes the subject, the
        // fourth the text, and the first image uri the stream.
        share.shareApp(1, "My Game", "Come play", "Beat my score", new String[]{"content://shots/1.png"});
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Come play", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Beat my score", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("content://shots/1.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The six-argument form hands its arguments on one place over: content becomes the title.
        share.shareApp(1, "Come play", "Beat my score", null, null, 0);
        Intent text = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With no image given, the type is text/plain.
        assertEquals("text/plain", text.getType());
        assertEquals("Beat my score", text.getStringExtra(Intent.EXTRA_SUBJECT));
        Application app = UserAppHelper.getApplication();
        // The chooser is started from the game activity, so the application records no started
        // activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
