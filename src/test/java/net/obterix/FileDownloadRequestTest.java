/*
 * Tests FileDownloadRequest through the Volley singleton queue against a StandInServer that is
 * started before each test and stopped after it. A download delivers the raw bytes to its listener
 * and exposes the response's content type and the file name taken from Content-Disposition.
 */
package net.obterix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StandInServer;
import testutil.Loopers;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadRequestTest {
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
     * Queues a download for the path on the files.example host and idles until either the body or
     * the error is set. The request is returned so its parsed headers can be read.
     */
    private FileDownloadRequest download(String path, AtomicReference<byte[]> body, AtomicReference<VolleyError> error) {
        FileDownloadRequest request = new FileDownloadRequest("https://files.example" + path, body::set, error::set);
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).addToRequestQueue(request);
        Loopers.idleUntil(() -> body.get() != null || error.get() != null);
        return request;
    }

    @Test
    public void downloadsBytesWithTypeAndName() {
        byte[] data = {1, 2, 3, 4};
        // The server answers with these bytes, this content type and a disposition naming a.bin.
        server.putFile("/save/a.bin", data, "application/octet-stream", "a.bin");
        AtomicReference<byte[]> body = new AtomicReference<>();
        FileDownloadRequest request = download("/save/a.bin", body, new AtomicReference<>());
        assertArrayEquals(data, body.get());
        assertEquals("application/octet-stream", request.getContentType());
        assertEquals("a.bin", request.getFileName());
    }

    @Test
    public void shortOrMissingDispositionGivesNoName() {
        server.putFile("/plain.txt", "hi".getBytes(), "text/plain", null);
        FileDownloadRequest request = download("/plain.txt", new AtomicReference<>(), new AtomicReference<>());
        // With no disposition header, the file name stays null.
        assertNull(request.getFileName());

        // Parsing directly a disposition that has a name parameter but no filename also leaves the
        // file name null.
        request.parseNetworkResponse(new NetworkResponse(200, new byte[0],
                Collections.singletonMap("Content-Disposition", "attachment; name=\"a\"")));
        assertNull(request.getFileName());
    }
}
