/*
 * Sends one multipart/form-data POST containing the caller's form fields and a single file, then
 * passes the outcome to HttpManager. Headers are set in a fixed order: SDK version, session token,
 * language, then the caller's own headers. The body is each form field behind a boundary line,
 * then the file part, then the closing boundary. A 200 response body goes to onApiSuccess. Any
 * other status, or any exception, goes to handleApiError together with an ErrorDispatcher built
 * from the same inputs. The connection is disconnected on every path.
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

/**
 * Posts form fields and one file as a multipart/form-data request and reports the result.
 */
public final class MultipartUploadTask implements Runnable {
    public final String url;
    public final Map headers;
    public final Map formFields;
    public final String fileName;
    public final byte[] fileBytes;
    public final Context context;
    public final UploadCallback callback;
    public MultipartUploadTask(Context context,String url, Map headers, Map formFields,
                               String fileName, byte[] fileBytes, UploadCallback callback) {
        this.url = url;
        this.headers = headers;
        this.formFields = formFields;
        this.fileName = fileName;
        this.fileBytes = fileBytes;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String url = this.url;
        Map headers = this.headers;
        Map formFields = this.formFields;
        String fileName = this.fileName;
        byte[] fileBytes = this.fileBytes;
        Context context = this.context;
        UploadCallback callback = this.callback;
        DataOutputStream dos = null;
        InputStream input = null;
        String msg = "";
        // Collects key=value pairs with no separator, in map iteration order, and hands them to
        // the result handlers; for example fields a=1 and b=2 give "a=1b=2", and the string stays
        // empty when there are no fields.
        final StringBuffer reqContents = new StringBuffer();
        HttpURLConnection conn = null;
        // Stays -1 when the request fails before the server has answered
        int resCode = -1;
        try {
             // The boundary is nine '=' characters followed by the current millisecond clock
             // value.
             String BOUNDARY = String.format("=========%s", System.currentTimeMillis());
             URL url2 = new URL(url);
             conn = (HttpURLConnection) url2.openConnection();
             conn.setRequestMethod("POST");
             // Connect timeout is 5 seconds and read timeout is 8 seconds; hitting either lands in
             // the catch block.
             conn.setConnectTimeout(5000);
             conn.setReadTimeout(8000);
             conn.setDoOutput(true);
             conn.setDoInput(true);
             conn.setUseCaches(false);
             conn.setRequestProperty("connection", "Keep-Alive");
             conn.setRequestProperty("Charsert", "UTF-8");
             conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
             String strSdkVerCode = "";
             final QyAccelerator vpnGr = QyAccelerator.Companion.peekInstance();
             if (vpnGr != null) {
                 strSdkVerCode = "" + QyAccelerator.Companion.peekInstance().getSdkVerCode();
             }
             // The header is always sent and is empty when no accelerator instance exists.
             conn.setRequestProperty("SdkVerCode", strSdkVerCode);
             // User-Agent is replaced with the session token only when the token is non-empty.
             if (!TextUtils.isEmpty(HttpManager.sessionToken)) {
                 conn.setRequestProperty("User-Agent", HttpManager.sessionToken);
             }
             // Language header, sent only when both its name and value are set
             boolean isEmpLanCodeKey = vpnGr == null || TextUtils.isEmpty(vpnGr.getLanguageCodeKey());
             if (!isEmpLanCodeKey && !TextUtils.isEmpty(QyAccelerator.Companion.peekInstance().getLanguageCode())) {
                 conn.setRequestProperty(QyAccelerator.Companion.peekInstance().getLanguageCodeKey(), QyAccelerator.Companion.peekInstance().getLanguageCode());
             }
             // Caller headers come last, so a caller key equal to an earlier name replaces that
             // value. Entries with an empty key or value are skipped, and non-String entries throw
             // ClassCastException, which is reported through the catch block.
             if(headers!=null&&headers.size()>0){
                 Set entries = headers.keySet();
                 for (Object key1 : entries) {
                     if (!TextUtils.isEmpty( (String) key1) &&
                         !TextUtils.isEmpty((CharSequence) headers.get(key1))) {
                         conn.setRequestProperty((String) key1, (String) headers.get(key1));
                     }
                 }
             }
             // Opening the output stream starts the request, so all headers must be set before
             // this line.
             dos = new DataOutputStream(conn.getOutputStream());
             // The opening delimiter line is reused in front of every form field.
             byte[] temp = ("--" + BOUNDARY + "\r\n").getBytes();
             if (formFields != null) {
                 if (formFields.size() > 0) {
                     Set formEntries = formFields.entrySet();
                     for (Object formEntry : formEntries) {
                         Map.Entry<String, String> formMapItem = (Map.Entry<String, String>) formEntry;
                         // getBytes() uses the platform default charset, not the UTF-8 named in
                         // the header.
                         byte[] fieldData = String.format("Content-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n", formMapItem.getKey(), formMapItem.getValue()).getBytes();
                         dos.write(temp);
                         dos.write(fieldData);
                         reqContents.append(formMapItem.getKey() + "=" + formMapItem.getValue());
                     }
                 }
             }
             // The file part is always written under the field name "file", even when there are no
             // form fields.
             String filePart = "Content-Disposition: form-data;name=\"file\";filename=\"" + fileName + "\"\r\n";
             String sb6 = "--" + BOUNDARY + "\r\n" + filePart + "Content-Type:application/octet-stream\r\n\r\n";
             temp = sb6.getBytes();
             dos.write(temp);

             dos.write(fileBytes);
             // The file bytes end with CRLF, and the closing delimiter adds another CRLF before
             // "--BOUNDARY--".
             dos.write("\r\n".getBytes());
             byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();

             dos.write(end_data);
             dos.flush();
             // Closing the stream finishes the body before the response code is requested.
             dos.close();

            StringBuffer builder = new StringBuffer();
            // resCode is assigned here so that a later read failure still reports the real status
            // instead of -1.
            resCode = conn.getResponseCode();
            // Only 200 counts as success; any other 2xx status takes the error path.
            if(resCode == HttpURLConnection.HTTP_OK) {

                input = conn.getInputStream();
                BufferedReader bReader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
                String rLine;
                while ((rLine = bReader.readLine()) != null) {
                    builder.append(rLine);
                }
                bReader.close();
                input.close();
                msg = builder.toString();
                HttpManager.onApiSuccess(context,url, callback, reqContents.toString(),msg);
            }else{
                // getErrorStream can return null when there is no error body; an empty stream is
                // used instead, so msg becomes "".
                input = conn.getErrorStream();
                if (input == null) {
                    input = new ByteArrayInputStream(new byte[0]);
                }
                BufferedReader bReader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
                String rLine;
                while ((rLine = bReader.readLine()) != null) {
                    builder.append(rLine);
                }
                bReader.close();
                input.close();
                msg = builder.toString();
                // The server-error path passes false and builds the dispatcher with kind 1.
                HttpManager.handleApiError(context,url, callback, reqContents.toString(),resCode,msg,false,new ErrorDispatcher(context, headers, formFields, fileName, fileBytes,callback, 1));
            }
        } catch (Exception e) {
            // The exception path passes true and builds the dispatcher without a kind. The message
            // may be null, and resCode is -1 when no response was received.
            HttpManager.handleApiError(context,url, callback, reqContents.toString(),resCode,e.getMessage(),true,new ErrorDispatcher(context, headers, formFields, fileName, fileBytes,callback));
        }finally {
            // The connection is disconnected on success, on server error and on exception alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
