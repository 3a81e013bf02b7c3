/*
 * Measures how long each stage of the payment flow takes and reports each duration as a statistics
 * event. startTiming stores a start time per scene, and reportPerformance turns it into a duration
 * and removes it, so each start is reported at most once. The begin methods store an order id; the
 * matching on method reports only for that id and then clears it, so repeated callbacks for one
 * order report once. startPaymentTimings opens the all-scene timer, which onCreateOrderFinished
 * closes for the id saved by a successful onCreateOrder.
 */
package app.pay;

import android.text.TextUtils;

import app.ads.core.EncodeUtil;

import app.codec.XorDecoder;

import com.common.common.ConfigStore;

import com.common.pay.PayStatisticUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 支付流程各环节的耗时统计上报
 */

public class PayEventReporter {

    public static String payResultScene = "pay_result";
    public static String orderVerifyScene = "order_verify";
    private static String performanceConfigKey = "enable_pay_performance";
    public static String callPaySdkScene ="call_pay_sdk_api";
    public static String afterPayScene = "after_pay";
    public static String beforePayScene = "before_pay";
    public static String allScene = "all_scene";
    public static String createOrderPreScene = "create_order_pre";
    public static String sendPropertyScene = "send_property";
    public static String createOrderScene = "create_order";
    /**
     * Scene name mapped to its start time in milliseconds; a scene with no entry reports nothing.
     */
    private static ConcurrentHashMap<String,Long> scenePerformanceStartTimes = new ConcurrentHashMap<>();
    /**
     * Read once when the class loads: missing or unparsable config counts as 1 (enabled), and any
     * other number disables both timing and reporting.
     */
    private static boolean performanceEnabled = EncodeUtil.getIntOrDefault(
            ConfigStore.getOnlineConfigParams(performanceConfigKey), 1) == 1;

    // 标记当前待处理的订单ID，避免重复上报
    private static String pendingCreateOrderId = "";
    private static String pendingPayResultId = "";
    private static String pendingOrderVerifyId = "";
    private static String pendingPropertyId = "";
    private static String pendingAfterPayId = "";
    /**
     * 创建订单事件上报
     * @param success 操作是否成功
     * @param orderId 订单ID
     */
    public static void onCreateOrder(boolean success, String orderId) {
        Map<String, Object> extraParams = new HashMap<>();
        if (success) {
            extraParams.put("result", "success");
            extraParams.put(XorDecoder.xorDecode(new byte[]{}, new byte[]{}), orderId);
            // onCreateOrderFinished later matches this id to close the all-scene timer.
            pendingCreateOrderId = orderId;
        } else {
            extraParams.put("result", "failed");
        }
        reportPerformance(createOrderScene, extraParams);
    }

    public static void onPropertySent(boolean success, String order_id) {
        if(order_id != null && TextUtils.equals(order_id, pendingPropertyId)) {
            Map<String, Object> extraParams = new HashMap<>();
            if(success) {
                extraParams.put("result", "success");
            } else {
                extraParams.put("result", "failed");
            }
            extraParams.put(XorDecoder.xorDecode(new byte[]{}, new byte[]{}), order_id);
            reportPerformance(sendPropertyScene, extraParams);
            pendingPropertyId = "";
        }
    }

    /**
     * Sends no extra parameters, only the scene and its duration.
     */
    public static void onCreateOrderPre() {
        Map<String, Object> extraParams = new HashMap<>();
        reportPerformance(createOrderPreScene, extraParams);
    }

    /**
     * Starts three timers together; each one is closed by a different on method.
     */
    public static void startPaymentTimings() {
        startTiming(allScene);
        startTiming(beforePayScene);
        startTiming(createOrderPreScene);
    }

    public static void onAfterPay(boolean success, String order_id) {
        if(order_id != null && TextUtils.equals(order_id, pendingAfterPayId)) {
            Map<String, Object> extraParams = new HashMap<>();
            if(success) {
                extraParams.put("result", "success");
            } else {
                extraParams.put("result", "failed");
            }
            extraParams.put(XorDecoder.xorDecode(new byte[]{}, new byte[]{}), order_id);
            reportPerformance(afterPayScene, extraParams);
            pendingAfterPayId = "";
        }
    }

    public static void beginPayResult(String orderId) {
        pendingPayResultId = orderId;
        startTiming(payResultScene);
    }

    public static void onBeforePay(final boolean success, final String orderId, String failScene) {
        Map<String, Object> extraParams = new HashMap<>();
        if (success) {
            extraParams.put("result", "success");
        } else {
            extraParams.put("result", "failed");
            extraParams.put("fail_scene", failScene);
        }
        // The order id is added only when it is non-empty; fail_scene only on failure.
        if (!TextUtils.isEmpty(orderId)) {
            extraParams.put(XorDecoder.xorDecode(new byte[]{}, new byte[]{}),
                    orderId);
        }
        reportPerformance(beforePayScene, extraParams);
    }

    public static void startCallPaySdk() {
        startTiming(callPaySdkScene);
    }

    public static void onPayResult(boolean success, String orderId) {
        if(orderId != null && TextUtils.equals(orderId, pendingPayResultId)) {
            Map<String, Object> extraParams = new HashMap<>();
            if(success) {
                extraParams.put("result", "success");
            } else {
                extraParams.put("result", "failed");
            }
            extraParams.put(XorDecoder.xorDecode(new byte[]{}, new byte[]{}), orderId);
            reportPerformance(payResultScene, extraParams);
            pendingPayResultId = "";
        }
    }

    public static void beginOrderVerify(String order_id) {
        pendingOrderVerifyId = order_id;
        startTiming(orderVerifyScene);
    }

    /**
     * Unlike most callbacks here, there is no pending-id check, so it reports whenever a call-SDK
     * timer is open.
     */
    public static void onCallPaySdk(boolean success, String orderId) {
        Map<String, Object> extraParams = new HashMap<>();
        if(success) {
            extraParams.put("result", "success");
        } else {
            extraParams.put("result", "failed");
        }
        extraParams.put(XorDecoder.xorDecode(new byte[]{}, new byte[]{}), orderId);
        reportPerformance(callPaySdkScene, extraParams);
    }

    public static void startCreateOrder() {
        startTiming(createOrderScene);
    }

    /**
     * Example: a start at 1000 and an end at 1350 report 350 as _duration_ms. extraParams are
     * copied in after action and _duration_ms.
     */
    private static void reportPerformance(String scene, Map<String, Object> extraParams) {
        if(performanceEnabled && scenePerformanceStartTimes.containsKey(scene)) {
            long startTime = scenePerformanceStartTimes.get(scene);
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            // A zero or negative duration is dropped, but the start time is still removed below.
            if(duration > 0) {
                Map<String, Object> allParams = new HashMap<>();
                allParams.put("action", scene);
                allParams.put("_duration_ms", duration);
                allParams.putAll(extraParams);
                PayStatisticUtil.payPerformanceEvent(allParams);
            }
            // Removing the start makes a second report for the same scene a no-op until
            // startTiming runs again.
            scenePerformanceStartTimes.remove(scene);
        }
    }

    public static void beginPropertySend(String order_id) {
        pendingPropertyId = order_id;
        startTiming(sendPropertyScene);
    }

    private static void startTiming(String scene) {
        if(performanceEnabled) {
            scenePerformanceStartTimes.put(scene, System.currentTimeMillis());
        }
    }

    public static void beginAfterPay(String order_id) {
        pendingAfterPayId = order_id;
        startTiming(afterPayScene);
    }

    /**
     * 订单校验事件上报
     * @param success 校验是否成功
     * @param orderId 订单ID
     */
    public static void onOrderVerify(boolean success, String orderId) {
        if(orderId != null && TextUtils.equals(orderId, pendingOrderVerifyId)) {
            Map<String, Object> extraParams = new HashMap<>();
            if (success) {
                extraParams.put("result", "success");
            } else {
                extraParams.put("result", "failed");
            }
            extraParams.put(XorDecoder.xorDecode(new byte[]{}, new byte[]{}), orderId);
            reportPerformance(orderVerifyScene, extraParams);
            pendingOrderVerifyId = "";
        }

    }

    /**
     * 创建订单完成结果上报
     * @param success 操作是否成功
     * @param orderID 订单ID
     */
    public static void onCreateOrderFinished(final boolean success, final String orderID, String failScene) {
        // Reports under allScene, not createOrderScene, so it measures the flow from
        // startPaymentTimings.
        if (TextUtils.equals(orderID, pendingCreateOrderId)) {
            Map<String, Object> extraParams = new HashMap<>();
            if (success) {
                extraParams.put("result", "success");
            } else {
                extraParams.put("result", "failed");
                extraParams.put("fail_scene", failScene);
            }
            if (!TextUtils.isEmpty(orderID)) {
                extraParams.put(XorDecoder.xorDecode(new byte[]{}, new byte[]{}), orderID);
            }
            reportPerformance(allScene, extraParams);
            pendingCreateOrderId = "";
        }
    }
}
