// Part of the stand-in server: the cloud-save service and its CDN. It keeps archives per device and
// key (what an upload carries, URL-encoded as it came), answers a fetch with a download path on its
// CDN, serves the archive there, and deletes archives.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudSaveService {
    static final String CDN_PATH = "/archives/";
    private final Map<String, String> archives = new ConcurrentHashMap<>();

    private static String id(String deviceId, String dataKey) {
        return URLEncoder.encode(deviceId, StandardCharsets.UTF_8) + "/" + URLEncoder.encode(dataKey, StandardCharsets.UTF_8);
    }

    /** Keeps an archive's contents for a device and key, as an upload would. */
    public void put(String deviceId, String dataKey, String contents) {
        archives.put(id(deviceId, dataKey), URLEncoder.encode(contents, StandardCharsets.UTF_8));
    }

    /** The stored (URL-encoded) archive, or null. */
    public String get(String deviceId, String dataKey) {
        return archives.get(id(deviceId, dataKey));
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            JSONObject params = ServiceCrypto.encodedForm(exchange);
            String deviceId = params.optString("deviceId");
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/reportData")) {
                // The archive's field name is hidden (empty), like the user token's: the last one sent is kept.
                archives.put(id(deviceId, params.getString("dataKey")), params.optString(""));
                ServiceCrypto.answer(exchange, "{\"code\":\"0000\"}");
            } else if (path.endsWith("/getData")) {
                String id = id(deviceId, params.getString("dataKey"));
                ServiceCrypto.answer(exchange, archives.containsKey(id)
                        ? new JSONObject().put("code", "0000").put("data", new JSONObject().put("downloadUrl", CDN_PATH.substring(1) + id)).toString()
                        : "{\"code\":\"-10\",\"msg\":\"no archive\"}");
            } else if (path.endsWith("/delData")) {
                for (String key : params.optString("dataKeys").split(",")) {
                    archives.remove(id(deviceId, key.trim()));
                }
                ServiceCrypto.answer(exchange, "{\"code\":\"0000\"}");
            } else {
                StandInServer.send(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            ServiceCrypto.answer(exchange, "{\"code\":\"1002\",\"msg\":\"" + e.getMessage() + "\"}");
        }
    }

    void serveArchive(HttpExchange exchange) throws IOException {
        String contents = archives.get(exchange.getRequestURI().getRawPath().substring(CDN_PATH.length()));
        if (contents == null) {
            StandInServer.send(exchange, 404, new byte[0]);
        } else {
            StandInServer.send(exchange, 200, contents.getBytes(StandardCharsets.UTF_8));
        }
    }
}
