package e;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the HTTP client library's request body that the app's calls pass around (that
 * library is not served here): named form fields, written as an application/x-www-form-urlencoded
 * string for a query or a POST body.
 */
public class a0 {

    private final Map<String, String> fields = new LinkedHashMap<>();

    public a0 add(String name, String value) {
        fields.put(name, value);
        return this;
    }

    public String encode() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (builder.length() > 0) builder.append('&');
                builder.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
