/*
 * Builds an HTTP POST from the fields captured at construction, sends it, reads the whole reply
 * and passes the outcome to HttpManager. run sets fixed headers, then headers taken from the live
 * QyAccelerator instance, then the caller's headers. It writes the body and reads either the
 * response or the error stream depending on the status code. It reads HttpManager's static
 * boundary and sessionToken at send time. Any exception is routed to handleApiError with an
 * ErrorDispatcher built from the same request data.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.renvatec.qyvpn.QyAccelerator;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

/**
 * Sends one POST on the calling thread and reports to the callback only through HttpManager:
 * onApiSuccess for a 200 response, handleApiError otherwise.
 */
public final class PostRequestTask implements Runnable {

    public final String url;

    public final boolean multipart;

    /**
     * Raw map whose keys and values are cast to String when applied; an entry with an empty key or
     * an empty value is skipped.
     */
    public final Map headers;

    /**
     * When true, the body is encoded as UTF-8 bytes; otherwise a PrintWriter writes it using the
     * platform default charset.
     */
    public final boolean rawBody;

    /**
     * Must be non-null: toString is called on every path, including inside the exception handler.
     */
    public final StringBuffer body;

    public final Context context;

    public final UploadCallback callback;

    /**
     * Not used to build the request; it is only forwarded to ErrorDispatcher.
     */
    public final Map params;

    public PostRequestTask(String url, boolean multipart, Map headers, boolean rawBody, StringBuffer body, Context context, UploadCallback callback, Map params) {
        this.url = url;
        this.multipart = multipart;
        this.headers = headers;
        this.rawBody = rawBody;
        this.body = body;
        this.context = context;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public final void run() {
        // stays -1 when the request fails before a response code is read
        int responseCode = -1;
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
            httpURLConnection.setRequestProperty("accept", "*/*");
            httpURLConnection.setRequestProperty("connection", "Keep-Alive");
            if (this.multipart) {
                // The header adds four dashes before HttpManager.boundary, so body parts must be
                // delimited by two more dashes before that full value.
                httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=----" + HttpManager.boundary);
            } else {
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
            }
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            // If no instance exists, SdkVerCode is still sent, with an empty value, and the
            // language header is omitted.
            QyAccelerator instance = QyAccelerator.Companion.peekInstance();
            String str = "";
            if (instance != null) {
                str = str + QyAccelerator.Companion.peekInstance().getSdkVerCode();
            }
            httpURLConnection.setRequestProperty("SdkVerCode", str);
            if (!TextUtils.isEmpty(HttpManager.sessionToken)) {
                httpURLConnection.setRequestProperty("User-Agent", HttpManager.sessionToken);
            }
            // The header name comes from the instance itself, and the header is set only when both
            // the name and the code are non-empty.
            if (instance != null && !(TextUtils.isEmpty(instance.getLanguageCodeKey()) || TextUtils.isEmpty(instance.getLanguageCode()))) {
                httpURLConnection.setRequestProperty(instance.getLanguageCodeKey(), instance.getLanguageCode());
            }
            // Caller headers are applied after the built-in ones, so a caller key such as
            // Content-Type replaces the earlier value.
            if (this.headers != null && this.headers.size() > 0) {
                for (String key : (Set<String>) this.headers.keySet()) {
                    if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty((CharSequence) this.headers.get(key)))) {
                        httpURLConnection.setRequestProperty(key, (String) this.headers.get(key));
                    }
                }
            }
            httpURLConnection.setRequestMethod("POST");
            // A connect timeout after 5 s or a read timeout after 8 s surfaces as an exception in
            // the catch below.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(8000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            if (this.rawBody) {
                new DataOutputStream(httpURLConnection.getOutputStream()).write(this.body.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                PrintWriter printWriter = new PrintWriter(httpURLConnection.getOutputStream());
                printWriter.write(this.body.toString());
                printWriter.flush();
                printWriter.close();
            }
            responseCode = httpURLConnection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is read from the error stream;
            // a null stream is replaced by an empty one, so the text becomes "".
            InputStream errorStream = responseCode == HttpURLConnection.HTTP_OK ? httpURLConnection.getInputStream() : httpURLConnection.getErrorStream();
            if (errorStream == null) {
                errorStream = new ByteArrayInputStream(new byte[0]);
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(errorStream, StandardCharsets.UTF_8));
            StringBuffer stringBuffer = new StringBuffer();
            // readLine drops line terminators, so a reply of "a\nb" is passed on as "ab".
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuffer.append(readLine);
            }
            bufferedReader.close();
            errorStream.close();
            String stringBuffer2 = stringBuffer.toString();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                HttpManager.onApiSuccess(this.context, this.url, this.callback, this.body.toString(), stringBuffer2);
            } else {
                // The HTTP-error path passes false and builds ErrorDispatcher with an extra 1; the
                // exception path below passes true and uses the shorter constructor.
                HttpManager.handleApiError(this.context, this.url, this.callback, this.body.toString(), responseCode, stringBuffer2, false, new ErrorDispatcher(this.context, this.headers, this.params, this.rawBody, this.multipart, this.callback, 1));
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        } catch (Exception e) {
            try {
                // The exception message stands in for the response text; responseCode is still -1
                // if the failure came before getResponseCode returned.
                HttpManager.handleApiError(this.context, this.url, this.callback, this.body.toString(), responseCode, e.getMessage(), true, new ErrorDispatcher(this.context, this.headers, this.params, this.rawBody, this.multipart, this.callback));
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            } catch (Throwable th2) {
                // If handleApiError itself throws, the connection is still disconnected before the
                // throwable propagates.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                throw th2;
            }
        } catch (Throwable th3) {
            // This catches Errors, which the Exception handler does not; the connection is
            // disconnected and the Error is rethrown.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            throw th3;
        }
    }
}
