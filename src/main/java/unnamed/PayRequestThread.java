/*
 * Runs the payment-order request for a pay activity on its own thread. It gathers order fields and
 * device details from the activity and posts them, with an MD5 signature, to the index endpoint.
 * The JSON reply is parsed into a one-entry result list, and its values are copied back into the
 * activity's fields. Errors are shown as a toast and sent to the activity's handler as message
 * 1004, and the activity's step is then set to 1 whatever the outcome. Finally it queries the
 * channel endpoint and, when the reply has code "0", replaces the activity's payChannel.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayRequestThread extends Thread {
    /**
     * Source of the order fields and target of every parsed result.
     */
    public final DangBeiPayActivity activity;

    public PayRequestThread(DangBeiPayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Toast.makeText needs a Looper on the calling thread, so without this the error toast
        // below would throw on this worker thread.
        Looper.prepare();
        DangBeiPayActivity instance = DangBeiPayActivity.instance;
        DangBeiPayActivity dangBeiPayActivity = this.activity;
        // Emptied first, then replaced by the new list once the reply is parsed.
        dangBeiPayActivity.resultList = new ArrayList<>();
        dangBeiPayActivity.deviceId = DeviceInfo.getDeviceId(dangBeiPayActivity);
        String versionName = ApkChannelReader.getVersionName(dangBeiPayActivity);
        String payId = dangBeiPayActivity.payId;
        String payName = dangBeiPayActivity.payName;
        String totalFee = dangBeiPayActivity.totalFee;
        String payDesc = dangBeiPayActivity.payDesc;
        String payChannel = dangBeiPayActivity.channel;
        String orderNo = dangBeiPayActivity.orderNo;
        String extra = dangBeiPayActivity.extra;
        String deviceId = dangBeiPayActivity.deviceId;
        String sDKVersion = "1.9.2.3";
        // The name is cut to 30 characters before it is both sent and signed, so the two always
        // match; a 45-character name keeps its first 30.
        if (payName.length() > 30) {
            payName = payName.substring(0, 30);
        }
        HashMap<String, String> hashMap = new HashMap<>();
        StringBuilder sb = new StringBuilder("pid=");
        ApkChannelReader.encode(payName);
        ApkChannelReader.orEmpty(ApkChannelReader.encode(payName));
        // Each parameter value passes through ApkChannelReader.encode before it is posted.
        hashMap.put("pid", ApkChannelReader.encode(payId));
        hashMap.put("pname", ApkChannelReader.encode(payName));
        hashMap.put("pdesc", ApkChannelReader.encode(payDesc));
        hashMap.put("dbkey", ApkChannelReader.encode(dangBeiPayActivity.dbKey));
        hashMap.put("vername", ApkChannelReader.encode(versionName));
        hashMap.put("deviceid", ApkChannelReader.encode(deviceId));
        hashMap.put("appidkey", ApkChannelReader.encode(dangBeiPayActivity.appIdKey));
        hashMap.put("total_fee", ApkChannelReader.encode(totalFee));
        hashMap.put("sdkversion", ApkChannelReader.encode(sDKVersion));
        hashMap.put("is_contract", ApkChannelReader.encode(dangBeiPayActivity.isContract));
        // The signature is the MD5 of the request parameters followed by a fixed key
        sb.append(payId);
        // The signed text covers pid, pname, pdesc, dbkey, vername, deviceid, appidkey, total_fee
        // and sdkversion, in this fixed order and using the raw values. The order number, extra,
        // channel, is_contract and device fields are sent but not signed.
        sb.append("&pname=");
        StringBuilderUtil.appendAll(sb, payName, "&pdesc=", payDesc, "&dbkey=");
        StringBuilderUtil.appendAll(sb, dangBeiPayActivity.dbKey, "&vername=", versionName, "&deviceid=");
        // The plain text is hashed first, and the hash is then encoded like every other parameter.
        hashMap.put("sign",
                ApkChannelReader.encode(Md5Util.md5(sb.append(deviceId)
                        .append("&appidkey=").append(dangBeiPayActivity.appIdKey).append("&total_fee=").append(totalFee)
                        .append("&sdkversion=").append(sDKVersion).append("&YOUR_SIGN_KEY").toString())));
        hashMap.put("order", ApkChannelReader.encode(orderNo));
        hashMap.put("extra", ApkChannelReader.encode(extra));
        hashMap.put("pchannel", ApkChannelReader.encode(payChannel));
        hashMap.put("mac", ApkChannelReader.encode(DeviceInfo.getMacAddress(dangBeiPayActivity)));
        hashMap.put("vcode", ApkChannelReader.encode("" + Build.VERSION.SDK_INT));
        // Whitespace is stripped from brand and model, so a brand of "Acme TV" is sent as
        // "AcmeTV".
        hashMap.put("brand", ApkChannelReader.encode(Build.BRAND.replaceAll("\\s+", "")));
        hashMap.put("rommodel", ApkChannelReader.encode(Build.MODEL.replaceAll("\\s+", "")));
        ArrayList<HashMap<String, Object>> resultList = new ArrayList<>();
        // Millisecond timestamps taken around the post are passed as strings to the timing report.
        String startTime = String.valueOf(System.currentTimeMillis());
        String post = HttpClient.post(ApiEndpoints.indexUrl, hashMap);
        String endTime = String.valueOf(System.currentTimeMillis());
        // A reply equal to the literal "error" is treated as a network failure and yields a map
        // whose only entry is the error text.
        if ("error".equals(post)) {
            HashMap<String, Object> hashMap1 = new HashMap<>();
            hashMap1.put("error", "网络故障，请稍后再试");
            resultList.add(hashMap1);
        } else {
            HashMap<String, Object> hashMap2 = new HashMap<>();
            resultList.add(hashMap2);
            try {
                JSONObject jSONObject = new JSONObject(post);
                // A reply with no code, or with a code of zero or above, counts as success. A
                // negative code such as -1 stores the server's msg as the error.
                if (!jSONObject.has("code") || jSONObject.getInt("code") >= 0) {
                    JSONArray time = jSONObject.optJSONArray("time");
                    // The timing report runs on its own thread, and only for successful replies.
                    new Thread(new TimeReportRunnable(dangBeiPayActivity, payId, orderNo, startTime, time, endTime))
                            .start();
                    hashMap2.put("extra", jSONObject.optJSONObject("extra"));
                    hashMap2.put("wximg", ApkChannelReader.orEmpty((String) jSONObject.opt("wximg")));
                    hashMap2.put("alimg", ApkChannelReader.orEmpty((String) jSONObject.opt("alimg")));
                    hashMap2.put("ZhiFuJinE", ApkChannelReader.orEmpty((String) jSONObject.opt("Total_fee")));
                    hashMap2.put("ZhiFuNeiRong", ApkChannelReader.orEmpty((String) jSONObject.opt("Body")));
                    hashMap2.put("DingDanHao", ApkChannelReader.orEmpty((String) jSONObject.opt("Out_trade_no")));
                    // String.valueOf turns a missing vpimg or pid into the text "null" rather than
                    // failing.
                    hashMap2.put("vpimg", ApkChannelReader.orEmpty(String.valueOf(jSONObject.opt("vpimg"))));
                    hashMap2.put("pid", ApkChannelReader.orEmpty(String.valueOf(jSONObject.opt("pid"))));
                    // optString returns "" for a missing key, so the image is hidden only when
                    // vpimg is exactly "0".
                    dangBeiPayActivity.showVpImg = !ApkChannelReader.orEmpty(String.valueOf(jSONObject.optString("vpimg")))
                            .equals("0");
                    dangBeiPayActivity.viewBounds = ViewBounds.of(436, 0, 764, 900);
                    // The empty error, together with the other keys, leaves the map with more than
                    // one entry, which the later size check reads as success.
                    hashMap2.put("error", "");
                    hashMap2.put("wximg_str",
                            jSONObject.has("wximg_str") ? jSONObject.getString("wximg_str") : jSONObject.getString(""));
                } else {
                    hashMap2.put("error", jSONObject.get("msg"));
                }
            } catch (JSONException ex) {
                ex.toString();
                ex.printStackTrace();
                // If parsing fails before any other key is added, this error is the map's only
                // entry.
                hashMap2.put("error", "网络故障，请稍后再试");
            }
        }
        dangBeiPayActivity.resultList = resultList;
        // The first result map is wrapped in a JSONObject to pull out extra. This is null when the
        // reply carried no extra, as on every failure path.
        JSONObject hashExtra = new JSONObject(dangBeiPayActivity.resultList.get(0)).optJSONObject("extra");
        if (hashExtra != null) {
            hashExtra.optString("complainBtnStr");
            dangBeiPayActivity.complainGuide = hashExtra.optString("complainGuide");
            dangBeiPayActivity.qrStr = hashExtra.optString("qrStr");
            // The device id is appended to the returned complaint URL as a deviceEid parameter.
            dangBeiPayActivity.complainUrl = hashExtra.optString("complainUrl") + "&deviceEid="
                    + dangBeiPayActivity.deviceId;
            dangBeiPayActivity.md5 = hashExtra.optString("md5");
            dangBeiPayActivity.protocol = hashExtra.optString("protocol");
        }
        // A result holding only the "error" entry means the request failed
        if (dangBeiPayActivity.resultList.get(0).size() == 1) {
            String errorMessage = (String) dangBeiPayActivity.resultList.get(0).get("error");
            // Only a non-empty message is shown and forwarded; a single entry holding "" does
            // nothing further.
            if (errorMessage != null && errorMessage.length() > 0) {
                Toast.makeText(dangBeiPayActivity, errorMessage, Toast.LENGTH_LONG).show();
                // Message 1004 carries the error text to the activity's handler in its bundle
                // under "message".
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("message", errorMessage);
                message.setData(bundle);
                message.what = 1004;
                dangBeiPayActivity.handler.sendMessage(message);
            }
        } else {
            Objects.toString(dangBeiPayActivity.resultList.get(0));
            // Copies the image URLs and the order number from the reply. The server's pid also
            // overwrites the activity's payId.
            dangBeiPayActivity.alImg = dangBeiPayActivity.resultList.get(0).get("alimg").toString();
            dangBeiPayActivity.orderId = dangBeiPayActivity.resultList.get(0).get("DingDanHao").toString();
            dangBeiPayActivity.payId = dangBeiPayActivity.resultList.get(0).get("pid").toString();
            dangBeiPayActivity.wxImg = dangBeiPayActivity.resultList.get(0).get("wximg").toString();
        }
        dangBeiPayActivity.setStep(1);
        String channel = dangBeiPayActivity.channel;
        // A second request asks the channel endpoint about the channel that was sent with the
        // order.
        HashMap<String, String> channelParams = new HashMap<>();
        channelParams.put("channel", channel);
        ArrayList<HashMap<String, Object>> channelList = new ArrayList<>();
        String channelResponse = HttpClient.post(ApiEndpoints.channelUrl, channelParams);
        try {
            HashMap<String, Object> channelMap = new HashMap<>();
            JSONObject channelJson = new JSONObject(channelResponse);
            // A reply with an error key keeps only that key; otherwise channel, code and message
            // are kept.
            if (channelJson.has("error")) {
                channelMap.put("error", channelJson.opt("error"));
            } else {
                channelMap.put("channel", channelJson.opt("channel"));
                channelMap.put("code", channelJson.opt("code"));
                channelMap.put("message", channelJson.opt("message"));
            }
            channelList.add(channelMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Take the returned channel only when the first result reports code "0"
        if (channelList.size() >= 1 && channelList.get(0).get("code") != null
                && "0".equals(channelList.get(0).get("code").toString())) {
            // The code is compared through toString, so both the number 0 and the string "0" pass;
            // only payChannel changes.
            dangBeiPayActivity.payChannel = channelList.get(0).get("channel").toString();
        }
    }

}
