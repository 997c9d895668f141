/*
 * Background thread that polls a DangBeiPayActivity's feedback status. Each pass posts the
 * activity's deviceEid and md5, each run through ApkChannelReader.encode, to the complaint URL,
 * then reads code and status from the JSON reply. The result is stored in the activity's
 * feedbackResult. When code is 0 and status is "1", the thread sets feedbackSubmitted, which stops
 * the loop, and on the UI thread shows a success toast and finishes the activity. If the activity
 * fails validation, the thread ends with error 1006.
 */
package unnamed;

import android.widget.Toast;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackThread extends Thread {
    public final DangBeiPayActivity activity;

    public FeedbackThread(DangBeiPayActivity dangBeiPayActivity) {
        this.activity = dangBeiPayActivity;
    }

    // Polls the feedback status once a second until it is confirmed or the query fails
    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        while (true) {
            DangBeiPayActivity dangBeiPayActivity = this.activity;
            // The flag is checked before every pass, so once it is set the thread exits without
            // sending another request.
            if (dangBeiPayActivity.feedbackSubmitted) {
                return;
            }
            // Interrupting the thread stops it here or during the sleep below; both exits return
            // without reporting any error to the activity.
            if (Thread.interrupted()) {
                return;
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            boolean valid = ValidationUtils.isValid(dangBeiPayActivity);
            if (!valid) {
                dangBeiPayActivity.finishWithError(1006);
                return;
            }
            dangBeiPayActivity.queryStarted = true;
            String str = dangBeiPayActivity.deviceEid;
            String str2 = dangBeiPayActivity.md5;
            HashMap hashMap = new HashMap();
            hashMap.put("deviceEid", ApkChannelReader.encode(str));
            hashMap.put("md5", ApkChannelReader.encode(str2));
            ArrayList<HashMap<String, Object>> arrayList = new ArrayList<>();
            String response = HttpClient.post(ApiEndpoints.complainUrl, hashMap);
            // A reply that is not JSON or has no status leaves the list empty, and the check below
            // then ends polling without a toast or an error code.
            try {
                HashMap<String, Object> hashMap2 = new HashMap<>();
                JSONObject jSONObject = new JSONObject(response);
                hashMap2.put("code", jSONObject.opt("code"));
                hashMap2.put("status", jSONObject.getString("status"));
                arrayList.add(hashMap2);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            dangBeiPayActivity.feedbackResult = arrayList;
            // Only an Integer 0 matches here, so a missing code or a code sent as the string "0"
            // ends polling. A code of 0 with any status other than "1" polls again a second later.
            if (arrayList.size() == 0 || !Objects.equals(this.activity.feedbackResult.get(0).get("code"), 0)) {
                break;
            }
            if (this.activity.feedbackResult.get(0).get("status").equals("1")) {
                this.activity.feedbackSubmitted = true;
                Objects.toString(Thread.currentThread());
                this.activity.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        Toast.makeText(FeedbackThread.this.activity, "反馈提交成功", 0).show();
                        FeedbackThread.this.activity.finish();
                    }
                });
            }
        }
    }
}
