package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers a successful result on the main thread: message 0 carries the response text, or for a
 * download the size in arg1 and the saved path in obj.
 */
public final class ApiSuccessTask {
    public final Handler handler;

    public ApiSuccessTask(Context context, String url, DownloadExecutor destCallback, DownloadExecutor errorListener) {
        handler = destCallback == null ? null : new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 0) {
                    return;
                }
                if (destCallback instanceof FileDownloadListener) {
                    ((FileDownloadListener) destCallback).onDownloadComplete(msg.arg1, (String) msg.obj);
                } else if (destCallback instanceof UploadCallback) {
                    ((UploadCallback) destCallback).onResponse((String) msg.obj);
                }
            }
        };
    }
}
