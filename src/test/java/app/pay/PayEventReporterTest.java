/*
 * Checks that PayEventReporter logs each pay stage once under the COM-PayStatistic tag. A stage is
 * logged only after it was started, and only for the order it was started for. Each log line
 * carries the action, the result, the order id and a duration in milliseconds.
 */
package app.pay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import testutil.SdkTest;

public class PayEventReporterTest extends SdkTest {
    private static final String TAG = "COM-PayStatistic";

    /**
     * Lets a little time pass between the start and the end of a stage.
     */
    private static void later() throws InterruptedException {
        Thread.sleep(5);
    }

    @Test
    public void eachStartedStageReportsOnceForItsOwnOrder() throws Exception {
        PayEventReporter.startCreateOrder();
        later();
        PayEventReporter.onCreateOrder(true, "o1");
        PayEventReporter.onCreateOrder(true, "o1");
        assertEquals(1, count(TAG, "action=create_order"));
        assertLogged(TAG, "result=success");
        assertLogged(TAG, "=o1");
        assertLogged(TAG, "_duration_ms=");

        PayEventReporter.beginPayResult("o2");
        later();
        // An order id other than the one the stage began with is ignored, so nothing is logged.
        PayEventReporter.onPayResult(false, "other");
        assertEquals(0, count(TAG, "action=pay_result"));
        PayEventReporter.onPayResult(false, "o2");
        PayEventReporter.onPayResult(false, "o2");
        assertEquals(1, count(TAG, "action=pay_result"));
        assertLogged(TAG, "result=failed");

        // A stage that never started reports nothing.
        PayEventReporter.onCallPaySdk(true, "o3");
        assertEquals(0, count(TAG, "action=call_pay_sdk_api"));
    }
}
