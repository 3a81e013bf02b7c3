// Stand-in for the maker's redeem-code module (absent here): a RedeemProvider that answers from the
// codes it holds (state "1" on success, "0" with the reason otherwise).
package stubmodules;

import com.common.route.redeem.RedeemCallback;
import com.common.route.redeem.RedeemProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RedeemStandIn implements RedeemProvider {
    private static final class Code {
        final String codeId;
        final String channelId;
        final String reward;
        volatile boolean used;

        Code(String codeId, String channelId, String reward) {
            this.codeId = codeId;
            this.channelId = channelId;
            this.reward = reward;
        }
    }

    private final Map<String, Code> codes = new ConcurrentHashMap<>();

    /** Holds a code of a channel with its reward. */
    public void addCode(String codeId, String code, String channelId, String reward) {
        codes.put(code, new Code(codeId, channelId, reward));
    }

    private static JSONObject describe(String code, Code c) throws Exception {
        return new JSONObject().put("codeId", c.codeId).put("code", code).put("reward", c.reward).put("used", c.used);
    }

    @Override
    public void redeemGetAllInfo(RedeemCallback callback) {
        try {
            JSONArray all = new JSONArray();
            for (Map.Entry<String, Code> entry : codes.entrySet()) {
                all.put(describe(entry.getKey(), entry.getValue()));
            }
            callback.redeemGetAllInfoCallback("1", all.toString());
        } catch (Exception e) {
            callback.redeemGetAllInfoCallback("0", e.getMessage());
        }
    }

    @Override
    public void redeemVerifyCode(String code, RedeemCallback callback) {
        Code c = codes.get(code);
        if (c == null || c.used) {
            callback.redeemVerifyCodeCallback("0", c == null ? "invalid code" : "code used");
        } else {
            callback.redeemVerifyCodeCallback("1", c.reward);
        }
    }

    @Override
    public void redeemGetCode(String channelId, RedeemCallback callback) {
        for (Map.Entry<String, Code> entry : codes.entrySet()) {
            Code c = entry.getValue();
            if (!c.used && c.channelId.equals(channelId)) {
                try {
                    callback.redeemGetCodeCallback("1", describe(entry.getKey(), c).toString());
                } catch (Exception e) {
                    callback.redeemGetCodeCallback("0", e.getMessage());
                }
                return;
            }
        }
        callback.redeemGetCodeCallback("0", "no code for channel " + channelId);
    }

    @Override
    public void redeemOffCode(String codeId, String code, RedeemCallback callback) {
        Code c = codes.get(code);
        if (c == null || !c.codeId.equals(codeId) || c.used) {
            callback.redeemOffCodeCallback("0", c == null || !c.codeId.equals(codeId) ? "invalid code" : "code used");
        } else {
            c.used = true;
            callback.redeemOffCodeCallback("1", c.reward);
        }
    }
}
