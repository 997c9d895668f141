/*
 * Handles a click by replacing the activity's root layout with a rounded dark panel. The panel
 * shows a title, a QR code built from the activity's qrContent and a dimmed tip text. The code
 * writes straight into the activity's fields and marks the QR view as shown. It starts a new
 * FeedbackThread only when feedbackRunning is false. The QR bitmap is rendered with ZXing, and
 * null, empty or unencodable content leaves the image blank.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public final class QrCodeClickListener implements View.OnClickListener {
    public final DangBeiPayActivity activity;

    public QrCodeClickListener(DangBeiPayActivity dangBeiPayActivity) {
        this.activity = dangBeiPayActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DangBeiPayActivity dangBeiPayActivity = this.activity;
        dangBeiPayActivity.qrShown = true;
        dangBeiPayActivity.qrContainer = new RelativeLayout(dangBeiPayActivity);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Eight values give each of the four corners an x and a y radius of 12 pixels.
        gradientDrawable.setCornerRadii(new float[]{12.0f, 12.0f, 12.0f, 12.0f, 12.0f, 12.0f, 12.0f, 12.0f});
        gradientDrawable.setColor(Color.parseColor("#FF303133"));
        dangBeiPayActivity.qrContainer.setBackgroundDrawable(gradientDrawable);
        TextView textView = new TextView(dangBeiPayActivity);
        textView.setText("扫码反馈");
        textView.setTextColor(Color.parseColor("#FFFFFFFF"));
        // Gravity 1 centers horizontally only; further down it is replaced by 17, which centers
        // both ways.
        textView.setGravity(1);
        // setTextSize(float) reads its argument in sp, so the value from HashUtils.dp is divided
        // by scaledDensity first.
        textView.setTextSize(HashUtils.dp(44) / dangBeiPayActivity.metrics.scaledDensity);
        ImageView imageView = new ImageView(dangBeiPayActivity);
        String content = dangBeiPayActivity.qrContent;
        int width = HashUtils.dp(480);
        int height = HashUtils.dp(480);
        Bitmap bitmap = null;
        if (content != null) {
            try {
                // When content is null or empty, encoding is skipped, so bitmap stays null and the
                // image view shows nothing.
                if (!"".equals(content) && content.length() >= 1) {
                    Hashtable hashtable = new Hashtable();
                    // This hint makes the encoder encode the content as UTF-8 instead of its
                    // default character set.
                    hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
                    BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hashtable);
                    // Pixels are stored row by row at index y * width + x. For example, x 3 and y
                    // 2 with width 480 land at 963.
                    int[] pixels = new int[width * height];
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            if (matrix.get(x, y)) {
                                // -16777216 is opaque black (0xFF000000) for set modules, and -1
                                // is opaque white.
                                pixels[(y * width) + x] = -16777216;
                            } else {
                                pixels[(y * width) + x] = -1;
                            }
                        }
                    }
                    // RGB_565 stores no alpha, which a pure black-and-white image does not need,
                    // and it uses half the memory of ARGB_8888.
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                }
            } catch (WriterException e) {
                // An encoding failure leaves the image empty instead of ending the click with an
                // exception.
                e.printStackTrace();
                bitmap = null;
            }
        }
        textView.setGravity(17);
        imageView.setImageBitmap(bitmap);
        TextView textView2 = new TextView(dangBeiPayActivity);
        textView2.setText(dangBeiPayActivity.tipText);
        textView2.setTextColor(Color.parseColor("#FFFFFFFF"));
        textView2.setGravity(1);
        textView2.setTextSize(HashUtils.dp(32) / dangBeiPayActivity.metrics.scaledDensity);
        textView2.setAlpha(0.5f);
        RelativeLayout relativeLayout = dangBeiPayActivity.qrContainer;
        // Children are added in drawing order: title, QR image, then tip text.
        relativeLayout.addView(textView, ViewBounds.of(238, 50, 177, 50));
        dangBeiPayActivity.qrContainer.addView(imageView, ViewBounds.of(86, 130, 480, 480));
        dangBeiPayActivity.qrContainer.addView(textView2, ViewBounds.of(54, 640, 546, 100));
        if (!dangBeiPayActivity.feedbackRunning) {
            dangBeiPayActivity.feedbackVisible = true;
            dangBeiPayActivity.feedbackEnabled = true;
            dangBeiPayActivity.payPending = false;
            dangBeiPayActivity.paySucceeded = false;
            // The flags are set before start(), so the new thread sees them. When feedbackRunning
            // is already true, they are left untouched and no second thread is created.
            dangBeiPayActivity.feedbackThread = new FeedbackThread(dangBeiPayActivity);
            dangBeiPayActivity.feedbackThread.start();
        }
        // qrContainer is a new layout on every click, so clearing the root drops any earlier panel
        // and leaves this one as the only child.
        dangBeiPayActivity.rootContainer.removeAllViews();
        dangBeiPayActivity.rootContainer.addView(dangBeiPayActivity.qrContainer, ViewBounds.of(0, 0, 652, 790));
    }
}
