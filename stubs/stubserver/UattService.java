// Part of the stand-in server: the UATT service. It keeps the UATT data it is given and answers a
// request with it; without data it answers that there is none.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UattService {
    private volatile String data;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** The UATT data to answer with, a JSON object. */
    public void put(String data) {
        this.data = data;
    }

    /** The decrypted request parameters, in order. */
    public List<String> requests() {
        return requests;
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            JSONObject body = new JSONObject(ServiceCrypto.body(exchange));
            String plain = ServiceCrypto.open(body.optString("encodeData", null), body.optString("sign"));
            if (plain == null) {
                ServiceCrypto.answer(exchange, "{\"code\":\"1001\",\"msg\":\"bad data or sign\"}");
                return;
            }
            requests.add(plain);
            String current = data;
            ServiceCrypto.answer(exchange, current == null ? "{\"code\":\"1004\",\"msg\":\"no uatt data\"}"
                    : new JSONObject().put("code", "0000").put("data", new JSONObject(current)).toString());
        } catch (Exception e) {
            ServiceCrypto.answer(exchange, "{\"code\":\"1002\",\"msg\":\"" + e.getMessage() + "\"}");
        }
    }
}
