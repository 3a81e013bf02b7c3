// Part of the stand-in server: the sensitive-word service. It keeps a word list per lexicon and
// answers whether the text (or image URL) checked contains a listed word.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SensitiveWordService {
    private final Map<String, List<String>> lexicons = new ConcurrentHashMap<>();

    /** The listed words of a lexicon ("0" the default, "1" the licensed-game one). */
    public void put(String lexicon, String... words) {
        lexicons.put(lexicon, Arrays.asList(words));
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            JSONObject params = ServiceCrypto.encodedForm(exchange);
            String checked = exchange.getRequestURI().getPath().endsWith("/image/check")
                    ? params.getString("img") : params.getString("text");
            JSONArray hits = new JSONArray();
            for (String word : lexicons.getOrDefault(params.optString("lexicon"), List.of())) {
                if (checked.contains(word)) {
                    hits.put(word);
                }
            }
            JSONObject data = new JSONObject().put("levelFlag", hits.length() > 0)
                    .put("requestId", UUID.randomUUID().toString()).put("words", hits);
            ServiceCrypto.answer(exchange, new JSONObject().put("code", "200").put("msg", "success").put("data", data).toString());
        } catch (Exception e) {
            ServiceCrypto.answer(exchange, "{\"code\":\"400\",\"msg\":\"" + e.getMessage() + "\"}");
        }
    }
}
