/*
 * Stand-in for the organisation's PHP backend, which can't be had. It answers the app's GET
 * endpoints under /api/ from a seed file (stubs/backend/seed.json: branches with their about
 * entry, members by phone, senders with their messages, trips with a path of points) and from
 * what earlier calls told it, and serves the files that messages point to from stubs/backend/files.
 * It runs in-process and speaks HTTPS, under a certificate for tracker.example that keytool makes
 * once per run and that tls() trusts. The app reaches it through the JVM's proxy setting
 * (https.proxyHost and https.proxyPort), whose loopback port tunnels each CONNECT to the server.
 * What it recorded is readable from the public fields.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class Backend {

    static class Seed {
        Map<String, Branch> branches;
    }

    static class Branch {
        Map<String, String> about;
        Map<String, Member> members;
        List<Sender> senders;
        List<Trip> trips;
    }

    public static class Member {
        public String name;
        public boolean verified;
        public String token = "";
    }

    static class Sender {
        String i;
        String s;
        String p;
        List<JsonObject> m;
    }

    static class Trip {
        String id;
        String name;
        List<String> path;
        int at;
    }

    private static final File HOME = new File("stubs/backend");
    private static SSLContext tls;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Seed seed;
    private final HttpsServer server;
    private final ServerSocket proxy;

    /** The last code issued to each phone, as the SMS would carry it. */
    public final Map<String, String> codes = Collections.synchronizedMap(new HashMap<String, String>());
    /** Each entry: phone, msgId. */
    public final List<String[]> deliveries = Collections.synchronizedList(new ArrayList<String[]>());
    /** Each entry: phone, msg_id, replies. */
    public final List<String[]> replies = Collections.synchronizedList(new ArrayList<String[]>());
    /** Each entry: phone, sender_id, msg_text. */
    public final List<String[]> adminMessages = Collections.synchronizedList(new ArrayList<String[]>());
    /** Each entry: uid, phone, token, as updateToken.php got them. */
    public final List<String[]> tokenReports = Collections.synchronizedList(new ArrayList<String[]>());
    /** "phone/messageId" of each message a member has read. */
    public final Set<String> read = Collections.synchronizedSet(new HashSet<String>());

    public Backend() throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(HOME, "seed.json").toPath(), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(reader, Seed.class);
        }
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(0, 50, server.getAddress().getAddress());
        new Thread(this::tunnel).start();
    }

    /** The proxy's port. */
    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        server.stop(0);
    }

    /** Holds the server's key and trusts its certificate, so that clients can use it too. */
    public static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            try {
                File store = File.createTempFile("backend", ".p12");
                store.delete();
                store.deleteOnExit();
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-keystore", store.getPath(), "-storepass", "backend", "-alias", "backend", "-keyalg", "RSA",
                        "-dname", "CN=tracker.example", "-ext", "SAN=dns:tracker.example,dns:www.tracker.example",
                        "-validity", "30").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore keys = KeyStore.getInstance(store, "backend".toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, "backend".toCharArray());
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keys);
                tls = SSLContext.getInstance("TLS");
                tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    /** Answers each CONNECT on the proxy port and joins the client to the server. */
    private void tunnel() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                InputStream in = client.getInputStream();
                StringBuilder head = new StringBuilder();
                while (!head.toString().endsWith("\r\n\r\n")) {
                    int b = in.read();
                    if (b < 0) {
                        break;
                    }
                    head.append((char) b);
                }
                if (!head.toString().startsWith("CONNECT ")) {
                    client.close();
                    continue;
                }
                Socket to = new Socket(server.getAddress().getAddress(), server.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                pump(in, to);
                pump(to.getInputStream(), client);
            } catch (IOException e) {
                if (!proxy.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Copies from in to the socket until either end closes. */
    private static void pump(InputStream in, Socket to) {
        new Thread(() -> {
            try (Socket closing = to) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) >= 0; ) {
                    to.getOutputStream().write(buffer, 0, n);
                }
            } catch (IOException e) {
                // the other end closed
            }
        }).start();
    }

    public Member member(String uid, String phone) {
        Branch branch = seed.branches.get(uid);
        return branch == null || phone == null ? null : branch.members.get(phone);
    }

    /** The branch's about entry, which a test may change. */
    public Map<String, String> about(String uid) {
        return seed.branches.get(uid).about;
    }

    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".png") || path.startsWith("/files/")) {
            File file = new File(HOME, "files/" + (path.endsWith(".png") ? "placeholder.png" : new File(path).getName()));
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
            return;
        }
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        Object answer;
        synchronized (this) {
            answer = answer(path.substring(path.lastIndexOf('/') + 1), q);
        }
        if (answer == null) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, (gson.toJson(answer) + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String endpoint, Map<String, String> q) {
        String uid = q.get("uid");
        String phone = q.get("phone");
        Branch branch = seed.branches.get(uid);
        Member member = member(uid, phone);
        switch (endpoint) {
            case "addToken.php":
                if (member == null) {
                    return fail("1");
                }
                member.token = q.get("token");
                if (member.verified) {
                    return ok(row("v_t", "2"));
                }
                return ok(row("v_t", "1", "v_c", newCode(phone)));
            case "verifiedMsg.php":
                if (member == null) {
                    return fail("1");
                }
                newCode(phone);
                return ok();
            case "verifiedToken.php":
                if (member != null && codes.containsKey(phone) && codes.get(phone).equals(q.get("code"))) {
                    member.verified = true;
                    return ok(row("v", "1"));
                }
                return ok(row("v", "0"));
            case "info.php":
                return branch == null ? fail("1") : ok(branch.about);
            case "fetchMsg.php":
                return member == null ? fail("1") : ok(senders(branch, phone).toArray());
            case "readMsg.php":
                if (member == null) {
                    return fail("1");
                }
                Sender sender = sender(branch, q.get("sender"));
                for (JsonObject m : sender == null ? new ArrayList<JsonObject>() : sender.m) {
                    read.add(phone + "/" + m.get("i").getAsString());
                }
                return ok();
            case "deliveredMsg.php":
                deliveries.add(new String[]{phone, q.get("msgId")});
                return member == null ? fail("1") : ok();
            case "sendMsgAdmin.php":
                if (member == null) {
                    return fail("1");
                }
                adminMessages.add(new String[]{phone, q.get("sender_id"), q.get("msg_text")});
                return ok();
            case "repliesMsg.php":
                if (member == null || message(branch, q.get("msg_id")) == null) {
                    return fail("1");
                }
                replies.add(new String[]{phone, q.get("msg_id"), q.get("replies")});
                return ok();
            case "updateToken.php":
                tokenReports.add(new String[]{uid, phone, q.get("token")});
                if (member == null) {
                    return fail("1");
                }
                member.token = q.get("token");
                return ok();
            case "updatePhone.php":
                Member owner = member(uid, q.get("old_phone"));
                String newPhone = q.get("new_phone");
                if (owner == null || newPhone == null || branch.members.containsKey(newPhone)) {
                    return fail("1");
                }
                branch.members.remove(q.get("old_phone"));
                branch.members.put(newPhone, owner);
                return ok();
            case "trips.php":
                if (member == null) {
                    return fail("1");
                }
                List<Object> trips = new ArrayList<>();
                for (Trip trip : branch.trips) {
                    trips.add(position(trip));
                }
                return ok(trips.toArray());
            case "tripsCoordinates.php":
                if (member != null) {
                    for (Trip trip : branch.trips) {
                        if (trip.id.equals(q.get("trip_id"))) {
                            trip.at = (trip.at + 1) % trip.path.size();
                            return ok(position(trip));
                        }
                    }
                }
                return fail("1");
            default:
                return null;
        }
    }

    /** Each sender with messages, c counting those this member hasn't read. */
    private List<Object> senders(Branch branch, String phone) {
        List<Object> list = new ArrayList<>();
        for (Sender sender : branch.senders) {
            int unread = 0;
            for (JsonObject m : sender.m) {
                if (!read.contains(phone + "/" + m.get("i").getAsString())) {
                    unread++;
                }
            }
            Map<String, Object> entry = row("s", sender.s, "i", sender.i, "p", sender.p);
            entry.put("c", unread);
            entry.put("m", sender.m);
            list.add(entry);
        }
        return list;
    }

    /** The trip where it is now, as trips.Datum reads it. */
    private static Map<String, Object> position(Trip trip) {
        return row("id", trip.id, "name", trip.name, "coordinates", trip.path.get(trip.at));
    }

    private Sender sender(Branch branch, String id) {
        for (Sender sender : branch.senders) {
            if (sender.i.equals(id)) {
                return sender;
            }
        }
        return null;
    }

    private JsonObject message(Branch branch, String id) {
        for (Sender sender : branch.senders) {
            for (JsonObject m : sender.m) {
                if (m.get("i").getAsString().equals(id)) {
                    return m;
                }
            }
        }
        return null;
    }

    private String newCode(String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        return code;
    }

    private static Map<String, Object> row(String... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static Map<String, Object> ok(Object... data) {
        return reply(data, row("isClean", "true", "code", "0"));
    }

    private static Map<String, Object> fail(String code) {
        return reply(new Object[0], row("isClean", "false", "code", code));
    }

    private static Map<String, Object> reply(Object[] data, Map<String, Object> error) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", data);
        reply.put("error", error);
        return reply;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (Exception e) {
                        q.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
        }
        return q;
    }

    protected static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
