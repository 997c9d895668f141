/*
 * Downloads one URL with an HTTP GET, optionally through an HTTP proxy, and streams a 200 response
 * body into the file at savePath. Request headers are filled from the QyAccelerator instance, if
 * one exists, and from HttpManager.sessionToken. On success a DownloadAction carrying the content
 * length is scheduled 1.5 s later. A non-200 reply is reported to HttpManager.handleApiError
 * together with an ErrorDispatcher. A thrown exception is reported the same way, but with the
 * error flag set to true and a dispatcher built with the extra argument 1. The connection is
 * disconnected in every case.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.renvatec.qyvpn.QyAccelerator;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class DownloadTask implements Runnable {

    public final FileDownloadListener listener;

    public final String url;

    public final String proxyHost;

    public final int proxyPort;

    public final String savePath;

    public final Context context;

    public DownloadTask(Context context, String urlIn, int portIn, String host, FileDownloadListener listenerIn, String saveFilePath) {
        url = urlIn;
        proxyHost = host;
        proxyPort = portIn;
        savePath = saveFilePath;
        this.context = context;
        listener = listenerIn;
    }

    @Override
    public void run() {

        Context context = this.context;
        String url = this.url;
        String savePath = this.savePath;
        FileDownloadListener listener = this.listener;
        // Stays -1 when the failure happens before the server answers, so the exception path then
        // reports -1 as the code.
        int responseCode = -1;

        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL u = new URL(url);
            Proxy proxy = null;
            // A proxy is used only when the host is non-empty and the port is positive; for
            // example, port 0 means a direct connection.
            if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
                InetSocketAddress addr = new InetSocketAddress(proxyHost, proxyPort);
                proxy = new Proxy(Proxy.Type.HTTP, addr);
            }
            if (proxy != null) {
                conn = (HttpURLConnection) u.openConnection(proxy);
            } else {
                conn = (HttpURLConnection) u.openConnection();
            }

            conn.setRequestMethod("GET");
            // Asking for identity encoding keeps the body uncompressed, so the bytes written to
            // disk are the bytes the server stores.
            conn.setRequestProperty("Accept-Encoding", "identity");

            // Starts empty, so the SdkVerCode header is still sent, with an empty value, when
            // there is no accelerator instance; the += turns the code into text.
            String sdkVer = "";
            if (null != QyAccelerator.Companion.peekInstance()) {
                sdkVer += QyAccelerator.Companion.peekInstance().getSdkVerCode();
            }
            conn.setRequestProperty("SdkVerCode", sdkVer);

            if (!TextUtils.isEmpty(HttpManager.sessionToken)) {
                conn.setRequestProperty("User-Agent", HttpManager.sessionToken);
            }

            // Both the header name and its value come from the accelerator instance, and the
            // header is added only when both are non-empty.
            boolean languageCodeKeyEmpty = null == QyAccelerator.Companion.peekInstance()
                    || TextUtils.isEmpty(QyAccelerator.Companion.peekInstance().getLanguageCodeKey());
            if (!languageCodeKeyEmpty && !TextUtils.isEmpty(QyAccelerator.Companion.peekInstance().getLanguageCode())) {
                conn.setRequestProperty(QyAccelerator.Companion.peekInstance().getLanguageCodeKey(),
                        QyAccelerator.Companion.peekInstance().getLanguageCode());
            }


            // Timeouts are given in milliseconds; when one expires the exception lands in the
            // catch block below.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(8000);
            responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                if (!TextUtils.isEmpty(savePath)) {
                    is = conn.getInputStream();
                    // Any existing file at savePath is overwritten, and it is closed in the
                    // finally block even if a read fails midway.
                    FileOutputStream fos = new FileOutputStream(savePath);
                    try {
                        byte[] cache = new byte[1024];
                        int temp;
                        while ((temp = is.read(cache)) != -1) {
                            fos.write(cache, 0, temp);
                        }
                    } finally {
                        fos.close();
                    }
                } else {
                    QyUtils.getInstance().logLong("=====doDownload===>"
                            + "请求Url:" + url
                            + ",response success, but saveFilePath is empty, so, not save file");
                }
                // getContentLength returns -1 when the length is unknown, and that value is passed
                // on unchanged, also when no file was saved.
                int bytes = conn.getContentLength();
                // Notify the listener after a 1.5 s delay
                QyUtils.getInstance().delayExecute(1500L, new DownloadAction(bytes, listener, context, url, savePath));
            } else {
                is = conn.getErrorStream();
                // Lines of the error body are joined without separators, and the result stays
                // empty if the server sent no error stream.
                StringBuffer sb = new StringBuffer();
                if (is != null) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                    String readLine;
                    while ((readLine = br.readLine()) != null) {
                        sb.append(readLine);
                    }
                }
                HttpManager.handleApiError(context, url, listener, "No Parameters", responseCode, "response err code:" + responseCode + ";ErrMsg:" + sb, false, new ErrorDispatcher(proxyPort, listener, context, proxyHost, savePath));
            }
            // This close runs only on the normal path; on every path the finally block disconnects
            // the connection.
            if (is != null) {
                is.close();
            }

        } catch (Exception e) {
            // Unlike the non-200 branch, this dispatcher uses the constructor with the trailing 1,
            // and handleApiError receives true.
            ErrorDispatcher downloadRetryTask = new ErrorDispatcher(context, proxyHost, proxyPort, savePath, listener, 1);
            HttpManager.handleApiError(context, url, listener, "No Parameters", responseCode, e.getMessage(), true, downloadRetryTask);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
