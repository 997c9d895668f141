/*
 * Stand-in for com.dangbei.dangbeipaysdknew.DangBeiPayActivity, the payment page of the Dangbei
 * pay SDK (a billing service, not served). It takes no payment: every order it is started with
 * ends unpaid, as a cancelled result. It also holds the page's state that the SDK's own threads
 * and listeners in unnamed (PayRequestThread, FeedbackThread, QrCodeClickListener) read and write;
 * the stand-in runs none of them.
 */
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class DangBeiPayActivity extends Activity {
    public static DangBeiPayActivity instance;

    // The order the page was started with, and the device it is paid from.
    public String payId;
    public String payName;
    public String totalFee;
    public String payDesc;
    public String channel;
    public String orderNo;
    public String extra;
    public String isContract;
    public String dbKey;
    public String appIdKey;
    public String deviceId;
    public String deviceEid;

    // The order request's answer: the pay codes, the complaint page and the pay channel.
    public ArrayList<HashMap<String, Object>> resultList;
    public String orderId;
    public String wxImg;
    public String alImg;
    public boolean showVpImg;
    public RelativeLayout.LayoutParams viewBounds;
    public String complainGuide;
    public String complainUrl;
    public String qrStr;
    public String md5;
    public String protocol;
    public String payChannel;

    // The feedback panel and its status polling.
    public DisplayMetrics metrics;
    public RelativeLayout rootContainer;
    public RelativeLayout qrContainer;
    public String qrContent;
    public String tipText;
    public boolean qrShown;
    public boolean feedbackVisible;
    public boolean feedbackEnabled;
    public boolean feedbackRunning;
    public boolean feedbackSubmitted;
    public boolean queryStarted;
    public boolean payPending;
    public boolean paySucceeded;
    public Thread feedbackThread;
    public ArrayList<HashMap<String, Object>> feedbackResult;

    private int step;

    /** Ends the page with the error code of a message from the SDK's threads. */
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        finishWithError(message.what);
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }

    /** The step of the pay flow the page is at. */
    public void setStep(int step) {
        this.step = step;
    }

    /** Ends the page unpaid, handing the error code to the asker. */
    public void finishWithError(int error) {
        setResult(RESULT_CANCELED, new Intent().putExtra("error", error));
        finish();
    }
}
