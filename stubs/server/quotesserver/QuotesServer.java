/*
 * Stand-in for the app's quotes API server (api.php and its images at quotes-server.example and
 * quotes.example): a small HTTP server, reached as the JVM's HTTP proxy, that answers the app's
 * requests from stubs/server/data/quotes.tsv and serves the images under stubs/server/data/images/.
 * Its HTTPS side, reached as the JVM's HTTPS proxy (a CONNECT tunnel), answers the same requests
 * with the certificate that build/prepare.sh makes; login and profile are answered there only.
 */
package quotesserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class QuotesServer {

    private static final String DATA = "stubs/server/data/";
    private static final String API_PATH = "/apps20/shayari/api.php";
    private static final String IMAGE_PATH = "/apps20/shayari/images/";
    private static final String IMAGE_URL = "http://quotes-server.example" + IMAGE_PATH;
    private static final int PAGE_SIZE = 6;
    private static final String KEY_STORE = "target/quotes-server.p12";
    private static final char[] KEY_PASSWORD = "stand-in".toCharArray();

    private static class Quote {
        int id, views, likes, downloads;
        boolean image, featured;
        String catId, content, title;
        final Set<String> likedBy = new HashSet<>();
    }

    private static class Category {
        String cid, name, kind, image;
    }

    private static class User {
        String id, name, email, password, phone, liked;
    }

    private final HttpServer server;
    private final HttpsServer secureServer;
    private final ServerSocket tunnel;
    private final SSLContext tls;
    private final List<Quote> quotes = new ArrayList<>();
    private final Map<String, Category> categories = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<String> reports = new ArrayList<>();

    private final Comparator<Quote> newest = Comparator.comparingInt((Quote q) -> q.id).reversed();
    private final Comparator<Quote> byViews = Comparator.comparingInt((Quote q) -> q.views).reversed().thenComparing(newest);
    private final Comparator<Quote> byLikes = Comparator.comparingInt(this::likeCount).reversed().thenComparing(newest);

    private QuotesServer(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        tls = tls();
        secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        secureServer.createContext("/", this::handle);
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts a server on the given port of 127.0.0.1 (0 = a free one), with the data loaded afresh. */
    public static QuotesServer start(int port) throws IOException {
        QuotesServer quotesServer = new QuotesServer(port);
        quotesServer.server.start();
        quotesServer.secureServer.start();
        Thread tunnels = new Thread(quotesServer::acceptTunnels);
        tunnels.setDaemon(true);
        tunnels.start();
        return quotesServer;
    }

    /** Points this JVM's HTTP and HTTPS proxies at this server and trusts its certificate. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        secureServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The reports received so far, each as "quote_id: report_text". */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).port());
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get(KEY_STORE))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEY_PASSWORD);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Answers each CONNECT on the tunnel port and joins its socket to the HTTPS side, until stop. */
    private void acceptTunnels() {
        try {
            while (true) {
                Socket client = tunnel.accept();
                Socket target = new Socket("127.0.0.1", secureServer.getAddress().getPort());
                InputStream in = client.getInputStream();
                // The CONNECT request's head ends at its first empty line.
                for (int last = 0, b; (b = in.read()) != -1 && !(b == '\n' && last == '\n'); ) {
                    if (b != '\r') last = b;
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                pipe(in, target.getOutputStream(), target);
                pipe(target.getInputStream(), client.getOutputStream(), client);
            }
        } catch (IOException e) {
            // The tunnel port was closed.
        }
    }

    /** Copies from one socket to the other on a thread of its own, then closes the receiving socket. */
    private static void pipe(InputStream from, OutputStream to, Socket receiver) {
        Thread thread = new Thread(() -> {
            try (Socket closing = receiver) {
                byte[] buffer = new byte[4096];
                for (int n; (n = from.read(buffer)) > 0; ) to.write(buffer, 0, n);
            } catch (IOException e) {
                // The other side closed.
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void load() throws IOException {
        String section = "";
        for (String line : Files.readAllLines(Paths.get(DATA, "quotes.tsv"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[")) {
                section = line;
                continue;
            }
            String[] f = line.replace("\\n", "\n").split("\t", -1);
            if (section.equals("[users]")) {
                User user = new User();
                user.id = f[0];
                user.name = f[1];
                user.email = f[2];
                user.password = f[3];
                user.phone = f[4];
                user.liked = f[5];
                users.put(user.id, user);
            } else if (section.equals("[categories]")) {
                Category category = new Category();
                category.cid = f[0];
                category.name = f[1];
                category.kind = f[2];
                category.image = f[3];
                categories.put(category.cid, category);
            } else {
                Quote quote = new Quote();
                quote.id = Integer.parseInt(f[0]);
                quote.image = f[1].equals("image");
                quote.catId = f[2];
                quote.views = Integer.parseInt(f[3]);
                quote.likes = Integer.parseInt(f[4]);
                quote.downloads = Integer.parseInt(f[5]);
                quote.featured = f[6].equals("1");
                quote.content = f[7];
                quote.title = f[8];
                quotes.add(quote);
            }
        }
        for (User user : users.values()) {
            for (String id : user.liked.split(",")) {
                if (!id.isEmpty()) find(id).likedBy.add(user.id);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.startsWith(IMAGE_PATH) ? path.substring(IMAGE_PATH.length()) : "";
        Path image = Paths.get(DATA, "images", name);
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (path.equals(API_PATH)) {
            Map<String, String> fields = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), fields);
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), fields);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("QUOTES_DIARY", answer(fields, exchange instanceof HttpsExchange));
            StringBuilder json = new StringBuilder();
            write(reply, json);
            body = json.toString().getBytes(StandardCharsets.UTF_8);
        } else if (!name.isEmpty() && !name.contains("/") && Files.isRegularFile(image)) {
            type = "image/png";
            body = Files.readAllBytes(image);
        } else {
            code = 404;
            type = "text/plain";
            body = "Not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized Object answer(Map<String, String> fields, boolean secure) {
        String method = field(fields, "method_name");
        String userId = field(fields, "user_id");
        if (method.matches("user_(login|profile)") && !secure) {
            return status("0", "HTTPS required");
        }
        if (!userId.isEmpty() && !users.containsKey(userId) && !method.equals("user_login")) {
            return status("-1", "Unauthorised access");
        }
        if (method.matches("(image|text)_quotes_(latest|popular|top_likes|by_cat|search)")) {
            boolean image = method.startsWith("image");
            String order = method.substring(method.indexOf("_quotes_") + 8);
            String catId = field(fields, "cat_id");
            String search = field(fields, "search_text").toLowerCase();
            Stream<Quote> stream = quotes.stream().filter(q -> q.image == image);
            if (order.equals("by_cat")) stream = stream.filter(q -> q.catId.equals(catId));
            if (order.equals("search")) stream = stream.filter(q -> (q.image ? q.title : q.content).toLowerCase().contains(search)
                    || categories.get(q.catId).name.toLowerCase().contains(search));
            String page = field(fields, "page");
            int skip = (Math.max(1, page.isEmpty() ? 1 : Integer.parseInt(page)) - 1) * PAGE_SIZE;
            Comparator<Quote> comparator = order.equals("popular") ? byViews : order.equals("top_likes") ? byLikes : newest;
            return items(stream.sorted(comparator).skip(skip).limit(PAGE_SIZE), userId);
        }
        Quote quote = find(field(fields, "quote_id"));
        switch (method) {
            case "get_home":
                Map<String, Object> home = new LinkedHashMap<>();
                home.put("featured_image_quotes", list(true, q -> q.featured, newest, 100, userId));
                home.put("latest_image_quotes", list(true, q -> true, newest, 8, userId));
                home.put("popular_image_quotes", list(true, q -> true, byViews, 8, userId));
                home.put("top_liked_image_quotes", list(true, q -> true, byLikes, 8, userId));
                home.put("latest_text_quotes", list(false, q -> true, newest, 5, userId));
                return home;
            case "get_cat_list":
                List<Object> list = new ArrayList<>();
                for (Category c : categories.values()) {
                    list.add(object("cid", c.cid, "category_name", c.name, "category_image", IMAGE_URL + c.image,
                            "category_image_thumb", IMAGE_URL + c.image, "cat_type", c.kind));
                }
                return list;
            case "get_image_like":
                if (quote == null) return status("0", "Quote not found");
                if (quote.likedBy.remove(userId)) return status("0", "Unliked");
                quote.likedBy.add(userId);
                return status("1", "Liked");
            case "quote_report":
                if (quote == null) return status("0", "Quote not found");
                reports.add(quote.id + ": " + field(fields, "report_text"));
                return status("1", "Thanks for the report");
            case "user_login":
                for (User u : users.values()) {
                    if (u.email.equals(field(fields, "email")) && u.password.equals(field(fields, "password"))) {
                        return Collections.singletonList(object("success", "1", "user_id", u.id, "name", u.name,
                                "msg", "Login successful"));
                    }
                }
                return status("0", "Invalid email or password");
            case "user_profile":
                if (userId.isEmpty()) return status("0", "Login required");
                User u = users.get(userId);
                return Collections.singletonList(object("success", "1", "user_id", u.id, "name", u.name,
                        "email", u.email, "phone", u.phone, "msg", ""));
            default:
                return status("0", "Unknown method");
        }
    }

    private Quote find(String id) {
        for (Quote q : quotes) {
            if (String.valueOf(q.id).equals(id)) return q;
        }
        return null;
    }

    private int likeCount(Quote q) {
        return q.likes + q.likedBy.size();
    }

    private List<Object> list(boolean image, Predicate<Quote> filter, Comparator<Quote> order, int limit, String userId) {
        return items(quotes.stream().filter(q -> q.image == image).filter(filter).sorted(order).limit(limit), userId);
    }

    private List<Object> items(Stream<Quote> stream, String userId) {
        return stream.map(q -> {
            Map<String, Object> item = object("id", String.valueOf(q.id), "cat_id", q.catId,
                    "category_name", categories.get(q.catId).name);
            if (q.image) {
                item.put("quote_image_b", IMAGE_URL + q.content);
                item.put("quote_image_s", IMAGE_URL + q.content);
            } else {
                item.put("quote", q.content);
            }
            item.put("already_like", String.valueOf(q.likedBy.contains(userId)));
            item.put("total_views", String.valueOf(q.views));
            item.put("quotes_likes", String.valueOf(likeCount(q)));
            item.put("total_download", String.valueOf(q.downloads));
            return item;
        }).collect(Collectors.toList());
    }

    private static List<Object> status(String success, String msg) {
        return Collections.singletonList(object("success", success, "msg", msg));
    }

    private static Map<String, Object> object(String... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static String field(Map<String, String> fields, String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Writes maps as objects, lists as arrays and anything else as a string. */
    private static void write(Object value, StringBuilder json) {
        if (value instanceof Map) {
            json.append('{');
            String separator = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                json.append(separator);
                write(entry.getKey(), json);
                json.append(':');
                write(entry.getValue(), json);
                separator = ",";
            }
            json.append('}');
        } else if (value instanceof List) {
            json.append('[');
            String separator = "";
            for (Object element : (List<?>) value) {
                json.append(separator);
                write(element, json);
                separator = ",";
            }
            json.append(']');
        } else {
            json.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') json.append('\\').append(c);
                else if (c == '\n') json.append("\\n");
                else if (c < 0x20) json.append(String.format("\\u%04x", (int) c));
                else json.append(c);
            }
            json.append('"');
        }
    }
}
