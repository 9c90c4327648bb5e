package hindi.sms.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.RequestBody;
import okio.Buffer;

/**
 * Sends a request's form fields to the quotes API and gives back the reply's text; any failure
 * gives "", which the tasks' JSON parsing then reports as a failed reply.
 */
public class HttpClient {

    public static String get(String url, RequestBody params) {
        // A GET carries the same encoded fields after "?" in place of a body.
        return send(url + "?" + encode(params), null);
    }

    public static String post(String url, RequestBody params) {
        return send(url, encode(params));
    }

    /** The request's form fields as a URL-encoded string, for a query or a POST body. */
    private static String encode(RequestBody params) {
        Buffer buffer = new Buffer();
        try {
            params.writeTo(buffer);
        } catch (IOException e) {
            // The buffer is in memory. An IOException here is wrapped unchecked rather than
            // returned as "".
            throw new IllegalStateException(e);
        }
        return buffer.readUtf8();
    }

    private static String send(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 s each to connect and to read; a timeout ends in "" like any failure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // getInputStream throws for error statuses, so a 4xx or 5xx reply also gives "".
            return new String(readAll(connection.getInputStream()), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Reads to end of stream and closes it. QuoteApi also uses this for image downloads.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
