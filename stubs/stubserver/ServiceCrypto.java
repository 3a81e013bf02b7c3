// Part of the stand-in server: the services' encoding, as the SDK's AesCipher and ChannelKeyUtil use
// it (AES/CBC/PKCS5Padding with Base64 text, the key zero-padded to 16 bytes, MD5 signatures).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class ServiceCrypto {
    /** The key the SDK's builds here hold: its hidden key is empty. */
    static final String KEY = "";
    private static final byte[] IV = "0000000000000000".getBytes(StandardCharsets.UTF_8);

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(KEY.getBytes(StandardCharsets.UTF_8), 16), "AES"),
                new IvParameterSpec(IV));
        return cipher;
    }

    static String encrypt(String text) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text, or null when it does not decrypt. */
    static String decrypt(String base64) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text + KEY).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts encodeData and checks its sign; null when either fails. */
    static String open(String encodeData, String sign) {
        String plain = encodeData == null ? null : decrypt(encodeData);
        return plain != null && sign(plain).equals(sign) ? plain : null;
    }

    static Map<String, String> query(HttpExchange exchange) {
        return form(exchange.getRequestURI().getRawQuery());
    }

    /** The pairs of a URL-encoded query or form body. */
    static Map<String, String> form(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq >= 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    /** The JSON that a form's ENCODE_DATA carries (Base64 of what the native library passed on). */
    static org.json.JSONObject encodedForm(HttpExchange exchange) throws Exception {
        String data = form(body(exchange)).get("ENCODE_DATA");
        return new org.json.JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
    }

    static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Sends the JSON answer encrypted. */
    static void answer(HttpExchange exchange, String json) throws IOException {
        StandInServer.send(exchange, 200, encrypt(json).getBytes(StandardCharsets.UTF_8));
    }

    private ServiceCrypto() {
    }
}
