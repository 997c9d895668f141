package unnamed;

import android.content.Context;

import org.json.JSONArray;

import java.util.HashMap;

/**
 * Stand-in of the Dangbei pay SDK's timing report (com.dangbei.dangbeipaysdknew, not served),
 * under the name the rewrite gave it: posts when an order request started and ended, with the
 * timings the server returned, to the SDK's statistics address.
 */
public final class TimeReportRunnable implements Runnable {
    private final HashMap<String, String> params = new HashMap<>();

    public TimeReportRunnable(Context context, String payId, String orderNo, String startTime, JSONArray time,
            String endTime) {
        params.put("pid", ApkChannelReader.encode(payId));
        params.put("order", ApkChannelReader.encode(orderNo));
        params.put("starttime", ApkChannelReader.encode(startTime));
        params.put("endtime", ApkChannelReader.encode(endTime));
        params.put("time", ApkChannelReader.encode(time == null ? null : time.toString()));
    }

    @Override
    public void run() {
        HttpClient.post(ApiEndpoints.trackUrl, params);
    }
}
