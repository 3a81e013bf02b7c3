// Part of the stand-in server: the online-config service. It keeps the parameters, A/B values and
// CDN address it is given, answers a parameter request from them (or "same" when the request's
// cache code is the current hash), and keeps the A/B events reported to its callback, answering
// each with eventAnswer (a success unless a test sets another).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class OnlineConfigService {
    private volatile String params;
    private volatile String abValues;
    private volatile String ossUrl;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    /** The answer to an A/B event report. */
    public volatile String eventAnswer = "{\"code\":\"0000\"}";

    /** The config to answer with: JSON objects of parameters and A/B values, and a CDN file's URL or null. */
    public void put(String paramValueMap, String abValueMap, String ossUrl) {
        this.params = paramValueMap;
        this.abValues = abValueMap;
        this.ossUrl = ossUrl;
    }

    /** The decrypted parameter requests, in order. */
    public List<String> requests() {
        return requests;
    }

    /** The decrypted A/B values reported to the event callback, in order. */
    public List<String> events() {
        return events;
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = ServiceCrypto.query(exchange);
        String plain = ServiceCrypto.open(query.get("ENCODE_DATA"), query.get("sign"));
        if (plain == null) {
            ServiceCrypto.answer(exchange, "{\"code\":\"1001\",\"msg\":\"bad data or sign\"}");
            return;
        }
        if (!query.containsKey("scVer")) {
            events.add(plain);
            ServiceCrypto.answer(exchange, eventAnswer);
            return;
        }
        requests.add(plain);
        String paramText = params;
        if (paramText == null) {
            ServiceCrypto.answer(exchange, "{\"code\":\"1004\",\"msg\":\"no config\"}");
            return;
        }
        try {
            String hash = String.valueOf((paramText + abValues + ossUrl).hashCode());
            JSONObject answer = new JSONObject()
                    .put("code", "0000")
                    .put("unixTimeStamp", System.currentTimeMillis())
                    .put("zoneTime", "Asia/Shanghai")
                    .put("resultHashCode", hash);
            boolean same = hash.equals(new JSONObject(plain).optString("cache_code"));
            answer.put("paramValueMap", same ? new JSONObject().put("resultCache", "same") : new JSONObject(paramText));
            if (abValues != null) {
                answer.put("abValueMap", new JSONObject(abValues));
            }
            if (ossUrl != null && !same) {
                answer.put("ossUrl", ossUrl);
            }
            ServiceCrypto.answer(exchange, answer.toString());
        } catch (Exception e) {
            ServiceCrypto.answer(exchange, "{\"code\":\"1002\",\"msg\":\"" + e.getMessage() + "\"}");
        }
    }
}
