/*
 * Runs one blocking HTTP request built from the task's fields and hands the outcome to
 * HttpManager. The constructor that is called fixes the method through state, and run() takes the
 * matching branch. Each branch sets fixed headers, the SDK version from the QyAccelerator instance
 * when one exists, the session token, an optional language header and then the caller's headers,
 * skipping empty keys or values. The reply is read into one string; an exact 200 goes to
 * HttpManager.onApiSuccess, and anything else goes to HttpManager.handleApiError with an
 * ErrorDispatcher. The connection is disconnected in finally whatever the outcome.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.renvatec.qyvpn.QyAccelerator;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

/**
 * Runs one blocking HTTP call and reports the outcome through HttpManager. A state of 0 selects GET;
 * any other state goes to the DELETE branch.
 */
public final class HttpRequestTask implements Runnable {
    /**
     * Set only by the constructors, to 0 or 1; run() sends every non-zero value down the DELETE
     * branch.
     */
    public final int state;
    public final String url;
    /**
     * Caller headers as String keys and values, cast unchecked in run(); null or empty skips them.
     */
    public final Map header ;
    public final Context context;
    public final UploadCallback callback;
    /**
     * Only the DELETE branch writes this to the connection, but both branches pass its text to
     * HttpManager as the request body.
     */
    public final StringBuffer body;
    /**
     * run() never reads this itself; it is only handed on to ErrorDispatcher on failure.
     */
    public final Map extra;

    // GET request
    public HttpRequestTask(String str, Map map, Context context, UploadCallback httpCallback, StringBuffer stringBuffer, Map map3) {
        // Both constructors take the same types, so argument order alone decides the method: here
        // the body comes after the callback.
        this.state = 0;
        this.url = str;
        this.header  = map;
        this.context = context;
        this.callback = httpCallback;
        this.body = stringBuffer;
        this.extra = map3;
    }


    // DELETE request that sends the body
    public HttpRequestTask(String str, Map map, StringBuffer stringBuffer, Context context, UploadCallback httpCallback, Map map3) {
        // The body comes before the context here, which selects this constructor and DELETE.
        this.state = 1;
        this.url = str;
        this.header  = map;
        this.body =  stringBuffer;
        this.context = context;
        this.callback = httpCallback;
        this.extra = map3;
    }

    @Override
    public final void run() {
        // Both branches set these headers. "User-Agent" carries HttpManager.sessionToken, not a
        // client name.
        String str = "SdkVerCode";
        String str2 = "User-Agent";
        switch (this.state) {
            case 0:
                String str4 = this.url;
                Map map = this.header ;
                Context context = this.context;
                UploadCallback httpCallback = this.callback;

                StringBuffer stringBuffer = this.body;
                Map map2 = this.extra;



                // Declared outside the try so that finally can disconnect it even when opening or
                // reading fails.
                HttpURLConnection httpr=null;
                // stays -1 until the server has answered
                int responseCode = -1;
                try {

                    // A malformed URL throws here and reaches the catch block with responseCode
                    // still -1.
                    URL url = new URL(str4);
                    httpr = (HttpURLConnection) url.openConnection();
                    httpr.setRequestMethod("GET");
                    httpr.setConnectTimeout(5000);
                    httpr.setReadTimeout(8000);
                    httpr.setRequestProperty("Accept", "application/json");
                    httpr.setRequestProperty("Content-Type", "application/json");
                    // With no QyAccelerator instance the header is still sent, with an empty
                    // value.
                    httpr.setRequestProperty(str, QyAccelerator.Companion.peekInstance() != null ? QyAccelerator.Companion.peekInstance().getSdkVerCode() + "" : "");
                    if (!TextUtils.isEmpty(HttpManager.sessionToken)) {
                        httpr.setRequestProperty(str2, HttpManager.sessionToken);
                    }

                    // The header name itself comes from the instance, and it is added only when
                    // both name and value are non-empty.
                    if (QyAccelerator.Companion.peekInstance() != null && !TextUtils.isEmpty(QyAccelerator.Companion.peekInstance().getLanguageCodeKey()) && !TextUtils.isEmpty(QyAccelerator.Companion.peekInstance().getLanguageCode())) {
                        httpr.setRequestProperty(QyAccelerator.Companion.peekInstance().getLanguageCodeKey(), QyAccelerator.Companion.peekInstance().getLanguageCode());
                    }

                    // Caller headers are applied last, and setRequestProperty replaces an existing
                    // value, so a caller key equal to an earlier header overrides it.
                    if (!(map == null || map.size() <= 0)) {
                        for (String str6 : (Set<String>) map.keySet()) {
                            if (!(TextUtils.isEmpty(str6) || TextUtils.isEmpty((CharSequence) map.get(str6)))) {
                                httpr.setRequestProperty(str6, (String) map.get(str6));
                            }
                        }
                    }
                    // This call sends the request and waits within the 5 s connect and 8 s read
                    // limits; a timeout throws before responseCode is assigned.
                    responseCode = httpr.getResponseCode();

                        InputStream responseStream = null;

                        // Only exactly 200 counts as success; a 201 or 204 is read from the error
                        // stream instead.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            responseStream = httpr.getInputStream();
                        } else {
                            responseStream = httpr.getErrorStream();
                            // getErrorStream returns null when the server sent no error body, so
                            // an empty stream stands in and the reply becomes an empty string.
                            if (responseStream == null) {
                                responseStream = new ByteArrayInputStream(new byte[0]);
                            }
                        }
                        BufferedReader br =
                                    new BufferedReader(new InputStreamReader(responseStream, StandardCharsets.UTF_8));
                            String strLine;
                            StringBuffer buffer=new StringBuffer();
                            // readLine drops line breaks, so a reply of "a\nb" becomes "ab".
                            while ((strLine = br.readLine()) != null) {
                                buffer.append(strLine);
                            }
                            br.close();
                            responseStream.close();

                            String responseBody = buffer.toString();
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                HttpManager.onApiSuccess(context, str4, httpCallback, stringBuffer.toString(), responseBody);
                            } else {
                                // Here the server answered with a non-200 status. The flag is
                                // false and the body is the server's reply. The GET branch passes
                                // 2 to ErrorDispatcher; the DELETE branch passes 3.
                                HttpManager.handleApiError(
                                        context,
                                        str4,
                                        httpCallback,
                                        stringBuffer.toString(),
                                        responseCode,
                                        responseBody,
                                        false,
                                        new ErrorDispatcher(context, map, map2, httpCallback,2)
                                );
                            }
                } catch (Exception e) {
                    // Here no usable reply arrived. The flag is true and the exception message
                    // replaces the body. The GET branch passes 0 to ErrorDispatcher; the DELETE branch
                    // passes 1.
                    HttpManager.handleApiError(context, str4, httpCallback, stringBuffer.toString(), responseCode, e.getMessage(), true, new ErrorDispatcher(context, map, map2, httpCallback, 0));
                } finally {
                    // Runs after success, error or exception alike, so the connection is freed on
                    // every path.
                    if (httpr != null) {
                        httpr.disconnect();
                    }
                }
            // Without this return the GET case would fall through into the DELETE code.
            return;

            default:

                String str9 = this.url;
                Map map3 = this.header ;
                StringBuffer stringBuffer1 = this.body;
                Context context1 = this.context;
                UploadCallback HttpCallback1 = this.callback;
                Map map5 = this.extra;


                HttpURLConnection c2=null;
                // stays -1 until the server has answered
                int responseCode1 = -1;
                try {
                    URL url2 = new URL(str9);
                    c2 = (HttpURLConnection) url2.openConnection();
                    // Header setting order does not matter here, as long as it all happens before
                    // the output stream opens the connection.
                    c2.setRequestProperty("accept", "*/*");
                    c2.setRequestProperty("connection", "Keep-Alive");
                    c2.setRequestProperty("Content-Type", "application/json");
                    c2.setRequestProperty("Charset", "UTF-8");
                    c2.setRequestProperty(str, QyAccelerator.Companion.peekInstance() != null ? QyAccelerator.Companion.peekInstance().getSdkVerCode() + "" : "");
                    if (!TextUtils.isEmpty(HttpManager.sessionToken)) {
                        c2.setRequestProperty(str2, HttpManager.sessionToken);
                    }
                    if (QyAccelerator.Companion.peekInstance() != null && !(TextUtils.isEmpty(QyAccelerator.Companion.peekInstance().getLanguageCodeKey()) || TextUtils.isEmpty(QyAccelerator.Companion.peekInstance().getLanguageCode()))) {
                        c2.setRequestProperty(QyAccelerator.Companion.peekInstance().getLanguageCodeKey(), QyAccelerator.Companion.peekInstance().getLanguageCode());
                    }
                    // Same rules as in the GET branch: empty keys or values are skipped and caller
                    // values override the earlier headers.
                    if (!(map3 == null || map3.size() <= 0)) {
                        for (String str12 : (Set<String>) map3.keySet()) {
                            if (!(TextUtils.isEmpty(str12) || TextUtils.isEmpty((CharSequence) map3.get(str12)))) {
                                c2.setRequestProperty(str12, (String) map3.get(str12));
                            }
                        }
                    }

                    // setDoOutput must be true before getOutputStream is called, and that call
                    // connects, so the method, timeouts and headers must all be set before it.
                    c2.setRequestMethod("DELETE");
                    c2.setConnectTimeout(5000);
                    c2.setReadTimeout(8000);
                    c2.setDoInput(true);
                    c2.setDoOutput(true);
                    PrintWriter printWriter2 = new PrintWriter(c2.getOutputStream());
                    printWriter2.write(stringBuffer1.toString());
                    printWriter2.flush();
                    // Closing the writer ends the request body; getResponseCode then finishes the
                    // exchange.
                    printWriter2.close();

                    responseCode1 = c2.getResponseCode();
                    // The null check below covers either stream, so a missing body on any status
                    // yields an empty string.
                    InputStream inputStream = responseCode1 == HttpURLConnection.HTTP_OK ? c2.getInputStream() : c2.getErrorStream();
                    if (inputStream == null) {
                        inputStream = new ByteArrayInputStream(new byte[0]);
                    }
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                    StringBuffer stringBuffer2 = new StringBuffer();
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        stringBuffer2.append(readLine);
                    }
                    bufferedReader.close();
                    inputStream.close();
                    String charsequence2 = stringBuffer2.toString();
                    if (responseCode1 == HttpURLConnection.HTTP_OK) {
                        // As in GET, only an exact 200 is treated as success.
                        HttpManager.onApiSuccess(context1, str9, HttpCallback1, stringBuffer1.toString(), charsequence2);
                    } else {

                        HttpManager.handleApiError(context1, str9, HttpCallback1, stringBuffer1.toString(), responseCode1, charsequence2, false, new ErrorDispatcher(context1, map3, map5, HttpCallback1, 3));
                    }

                } catch (Exception e5) {

                    // An exception thrown after the status was read, for example while reading the
                    // body, still reports the real code instead of -1.
                    HttpManager.handleApiError(context1, str9, HttpCallback1, stringBuffer1.toString(), responseCode1, e5.getMessage(), true, new ErrorDispatcher(context1, map3, map5, HttpCallback1, 1));
                } finally {
                    if (c2 != null) {
                        c2.disconnect();
                    }
                }
        }
    }
}
