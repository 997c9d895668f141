/*
 * Runs the steps that follow a successful download of one URL, as a no-argument Kotlin function
 * that returns null. It clears the retry state kept for that URL, logs the size, and builds an
 * ApiSuccessTask from the context, URL, listener and shared download executor. Through that task's
 * handler it posts the size and save path, then records the request as a 200 response in the
 * request statistics.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import kotlin.jvm.functions.Function0;

public final class DownloadAction implements Function0 {
    public final Context context ;
    public final String url ;
    public final FileDownloadListener notifier ;
    public final int fileSize ;
    public final String savePath;

    public DownloadAction(int fileSize, FileDownloadListener notifier, Context context, String url, String savePath) {
        this.context  = context;
        this.url  = url;
        this.notifier  = notifier;
        this.fileSize  = fileSize;
        this.savePath = savePath;
    }

    @Override
    public final Object invoke() {
        BackupDomainManager domainManager = BackupDomainManager.instance;
        String url = this.url;
        // Clears the URL's retry state before anything is delivered, so a later request to the
        // same URL does not carry over earlier retries.
        domainManager.clearRetryState(url);
        QyUtils systemUtils = QyUtils.getInstance();
        StringBuilder builder = new StringBuilder("=====doDownload===>成功数据(请求Url:").append(url).append("):").append(this.fileSize).append("Byte; saveFilePath:");
        String savePath = this.savePath;
        // The log gets only whether savePath is non-null, not the path itself.
        systemUtils.logLong(builder.append(savePath != null).toString());
        DownloadExecutor downloadExecutor = HttpManager.downloadExecutor;
        FileDownloadListener notifier = this.notifier ;
        Handler handler = new ApiSuccessTask(context , url, notifier, downloadExecutor).handler;
        if (handler != null) {
            // Message carries what 0, the byte count in arg1 and the save path in obj; nothing is
            // posted when the task has no handler.
            Message message = Message.obtain();
            message.arg1 = fileSize;
            message.obj = savePath;
            message.what = 0;
            handler.sendMessage(message);
        }

        HttpManager.reportRequestStats(url, 200, 0, "No Parameters");
        return null ;
    }
}
