/*
 * Tests cloud-save upload, fetch and delete through FenriRexHelper against a StandInServer that is
 * started before each test and stopped after it. Each call answers through a callback. The helpers
 * join the callback's arguments into a pipe-separated string, store it in an AtomicReference and
 * idle the loopers until it is set. Code 1 marks success and 0 failure, and the message names the
 * operation.
 */
package app.fenrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.common.common.utils.DevicesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StandInServer;
import testutil.Loopers;
import testutil.SdkTest;

public class FenriRexHelperTest extends SdkTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns only once the callback has stored a result, so it depends on the callback firing.
     */
    private static String await(AtomicReference<String> result) {
        Loopers.idleUntil(() -> result.get() != null);
        return result.get();
    }

    private static String fetch(String dataKey) {
        AtomicReference<String> result = new AtomicReference<>();
        // The data is appended as it is, so a missing key ends with an empty field after the last
        // pipe, as for slot9.
        FenriRexHelper.fetchData(dataKey, (code, message, key, data) -> result.set(code + "|" + message + "|" + key + "|" + data));
        return await(result);
    }

    @Test
    public void uploadReachesTheServiceWhichKeepsWhatArrives() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        FenriRexHelper.uploadData("slot1", "level=3&gold=5", (code, message, key) -> result.set(code + "|" + message + "|" + key));
        assertEquals("1|upload cloud archive success|slot1", await(result));
        // The contents and the user token share one hidden field name: the token is what arrives.
        String stored = server.cloudSave.get(DevicesUtils.getDeviceId(), "slot1");
        assertNotEquals(URLEncoder.encode("level=3&gold=5", "UTF-8"), stored);
    }

    @Test
    public void fetchDownloadsFromTheCdnAndDeleteRemoves() {
        // Stored under the device id, the same id the helper fetches with. The spaces and the
        // ampersand come back unchanged.
        server.cloudSave.put(DevicesUtils.getDeviceId(), "slot2", "level=9 & gold=1");
        assertEquals("1|get cloud archive success|slot2|level=9 & gold=1", fetch("slot2"));
        assertEquals("1|get cloud archive success,data empty|slot9|", fetch("slot9"));

        AtomicReference<String> deleted = new AtomicReference<>();
        // Several keys go in one comma-separated string and the callback echoes it whole; slot2
        // then reads as empty.
        FenriRexHelper.deleteData("slot2,slot3", (code, message, key) -> deleted.set(code + "|" + message + "|" + key));
        assertEquals("1|delete cloud archive success|slot2,slot3", await(deleted));
        assertEquals("1|get cloud archive success,data empty|slot2|", fetch("slot2"));
    }

    @Test
    public void failedRequestsAnswerZeroWithTheirReason() {
        // With the server stopped, both requests fail with code 0. Fetch names a server interface
        // failure, while upload gives only a plain failure message.
        server.stop();
        assertEquals("0|get cloud archive fail, reason：server interface fail|slot2|", fetch("slot2"));
        AtomicReference<String> result = new AtomicReference<>();
        FenriRexHelper.uploadData("slot1", "x", (code, message, key) -> result.set(code + "|" + message));
        assertEquals("0|upload cloud archive fail", await(result));
    }
}
