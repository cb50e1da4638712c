// Stand-in for the app's backend server (the host ApiInvoker.getHost names): a local MockWebServer that does the server's
// work for the routes of Api.java (Routes) on state kept in memory (Store), seeded from stubs/server/data/seed.json. It
// answers in the app's {"ret","data","msg"} envelope, records every request, and serves the uploaded images, or a
// generated PNG, under /files/ for the floor plans, photos and avatars the app downloads.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The server: state from the data file (see {@link Store}), routes that read and change it (see {@link Routes}).
 * <ul>
 * <li>A request's member is the one whose token it carries ("Authorization: Bearer ..."); a route that needs one
 * answers ret 4001 without it.</li>
 * <li>A route the server does not have answers {"ret":404,"msg":"no such route","data":null} with HTTP 200, so the
 * app's envelope check turns it into a ServerException.</li>
 * <li>{@link #set} and {@link #setEnvelope} make one route answer a fixed reply instead, until {@link #reset}: for a
 * refusal that the state can't reach. A key may end in ?a=1&amp;b=2; it then answers only when the request's query
 * or form values match.</li>
 * <li>{{base}} in an answer becomes {@link #url()}.</li>
 * </ul>
 */
public final class FakeBackend {

    /** Data file used by {@link #start()}, relative to the project folder. */
    public static final String DEFAULT_DATA = "stubs/server/data/seed.json";

    private static final Charset UTF_8 = StandardCharsets.UTF_8;
    private static final Charset LATIN_1 = StandardCharsets.ISO_8859_1;
    private static final String ENVELOPE = "$envelope";

    /** Held so the quietened logger keeps its level (java.util.logging keeps loggers weakly). */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private static byte[] sPng;

    private final MockWebServer mServer = new MockWebServer();
    private final File mDataFile;
    private final Store mStore = new Store();
    private final Routes mRoutes = new Routes(mStore);
    private final Map<String, Route> mOverrides = new LinkedHashMap<>();
    private final List<Recorded> mRequests = new ArrayList<>();
    private String mBase;

    private FakeBackend(File dataFile) {
        mDataFile = dataFile;
    }

    /** Starts a server on the default data file (stubs/server/data/seed.json, or -Dfakebackend.data). */
    public static FakeBackend start() {
        return start(defaultDataFile());
    }

    /** Starts a server on 127.0.0.1 and a free port, with the state the given data file holds. */
    public static FakeBackend start(File dataFile) {
        // MockWebServer logs every request at INFO; the recorded requests already say the same.
        SERVER_LOG.setLevel(Level.WARNING);
        FakeBackend backend = new FakeBackend(dataFile);
        backend.load();
        backend.mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return backend.answer(request);
            }
        });
        try {
            backend.mServer.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new IllegalStateException("FakeBackend could not start", e);
        }
        backend.mBase = "http://127.0.0.1:" + backend.mServer.getPort() + "/";
        return backend;
    }

    /** Base URL, e.g. "http://127.0.0.1:40123/". */
    public String url() {
        return mBase;
    }

    /** Makes methodAndPath (e.g. "GET /v1/vehicle") answer ret 0 with the given data JSON, until reset. */
    public void set(String methodAndPath, String dataJson) {
        put(methodAndPath, parse(dataJson));
    }

    /** Makes methodAndPath answer the whole envelope {"ret":ret,"msg":msg,"data":dataJson}, until reset. */
    public void setEnvelope(String methodAndPath, int ret, String msg, String dataJson) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("ret", ret);
        envelope.addProperty("msg", msg);
        envelope.add("data", parse(dataJson));
        JsonObject entry = new JsonObject();
        entry.add(ENVELOPE, envelope);
        put(methodAndPath, entry);
    }

    /** The server's state. */
    public Store store() {
        return mStore;
    }

    /** Goes back to the data file's state, drops the fixed replies and uploads, and forgets the recorded requests. */
    public void reset() {
        load();
        synchronized (mRequests) {
            mRequests.clear();
        }
    }

    /** Every request received so far, in arrival order. */
    public List<Recorded> requests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    /** The last request whose "METHOD /path" starts with the given text, or null. */
    public Recorded last(String methodAndPathPrefix) {
        synchronized (mRequests) {
            for (int i = mRequests.size() - 1; i >= 0; i--) {
                if (mRequests.get(i).matches(methodAndPathPrefix)) {
                    return mRequests.get(i);
                }
            }
        }
        return null;
    }

    public void shutdown() {
        try {
            mServer.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------------------------------------

    private static File defaultDataFile() {
        String given = System.getProperty("fakebackend.data");
        if (given != null) {
            return new File(given);
        }
        for (String start : new String[]{System.getProperty("basedir"), System.getProperty("user.dir")}) {
            for (File dir = start == null ? null : new File(start).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
                File file = new File(dir, DEFAULT_DATA);
                if (file.isFile()) {
                    return file;
                }
            }
        }
        throw new IllegalStateException("FakeBackend: " + DEFAULT_DATA + " not found from " + System.getProperty("user.dir"));
    }

    private void load() {
        JsonObject seed;
        try {
            seed = new JsonParser().parse(new String(Files.readAllBytes(mDataFile.toPath()), UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("FakeBackend: cannot read " + mDataFile, e);
        }
        synchronized (mStore) {
            mStore.load(seed);
            mRoutes.clearFiles();
            mOverrides.clear();
        }
    }

    private void put(String key, JsonElement entry) {
        Route route = new Route(key, entry);
        synchronized (mStore) {
            mOverrides.put(route.canonical, route);
        }
    }

    private static JsonElement parse(String json) {
        return json == null ? JsonNull.INSTANCE : new JsonParser().parse(json);
    }

    private MockResponse answer(RecordedRequest request) {
        Recorded recorded = record(request);
        try {
            List<String> segments = recorded.segments;
            JsonElement envelope;
            synchronized (mStore) {
                if ("GET".equals(recorded.method) && segments.size() == 2 && "files".equals(segments.get(0))) {
                    byte[] file = mRoutes.file(segments.get(1));
                    return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(file != null ? file : png()));
                }
                Route override = find(recorded);
                Routes.Handler handler = mRoutes.find(recorded);
                if (override != null && override.entry.isJsonObject() && override.entry.getAsJsonObject().has(ENVELOPE)) {
                    envelope = override.entry.getAsJsonObject().get(ENVELOPE);
                } else if (override != null) {
                    envelope = envelope(0, "ok", override.entry);
                } else if (handler == null) {
                    envelope = envelope(404, "no such route", JsonNull.INSTANCE);
                } else {
                    try {
                        envelope = envelope(0, "ok", handler.handle(new Routes.Call(recorded, mRoutes.member(recorded))));
                    } catch (Routes.Refusal refusal) {
                        envelope = envelope(refusal.ret, refusal.getMessage(), JsonNull.INSTANCE);
                    }
                }
            }
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(new Buffer().writeString(envelope.toString().replace("{{base}}", mBase), UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody("FakeBackend: " + e);
        }
    }

    private static JsonObject envelope(int ret, String msg, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("ret", ret);
        envelope.add("data", data);
        envelope.addProperty("msg", msg);
        return envelope;
    }

    private Route find(Recorded request) {
        Route best = null;
        synchronized (mStore) {
            for (Route route : mOverrides.values()) {
                if (route.matches(request) && (best == null || route.beats(best))) {
                    best = route;
                }
            }
        }
        return best;
    }

    private Recorded record(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> segments = new ArrayList<>();
        Map<String, String> query = new LinkedHashMap<>();
        if (url != null) {
            for (String s : url.pathSegments()) {
                if (!s.trim().isEmpty()) {
                    segments.add(s.trim());
                }
            }
            for (String name : url.queryParameterNames()) {
                query.put(name, url.queryParameter(name));
            }
        }
        byte[] body = request.getBody().clone().readByteArray();
        String contentType = request.getHeader("Content-Type");
        Map<String, String> fields = new LinkedHashMap<>();
        List<String> parts = new ArrayList<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, UTF_8), fields);
        } else if (contentType != null && contentType.startsWith("multipart/")) {
            parseMultipart(contentType, body, fields, parts, files);
        }
        Recorded recorded = new Recorded(request.getMethod(), segments, query, fields, parts, files,
                request.getHeaders(), body);
        synchronized (mRequests) {
            mRequests.add(recorded);
        }
        return recorded;
    }

    private static void parseForm(String body, Map<String, String> fields) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Splits a multipart body: every part name goes to parts, text parts (no filename) to fields, file parts to files. */
    private static void parseMultipart(String contentType, byte[] body, Map<String, String> fields, List<String> parts,
                                       Map<String, byte[]> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            return;
        }
        String text = new String(body, LATIN_1);
        String[] chunks = text.split(Pattern.quote("--" + b.group(1)));
        Pattern namePattern = Pattern.compile("[; ]name=\"([^\"]*)\"");
        for (String chunk : chunks) {
            int headerEnd = chunk.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = new String(chunk.substring(0, headerEnd).getBytes(LATIN_1), UTF_8);
            Matcher n = namePattern.matcher(headers);
            if (!n.find()) {
                continue;
            }
            String name = n.group(1);
            parts.add(name);
            String content = chunk.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            if (headers.contains("filename=")) {
                files.put(name, content.getBytes(LATIN_1));
            } else {
                fields.put(name, new String(content.getBytes(LATIN_1), UTF_8));
            }
        }
    }

    /** A 600 x 400 light grey PNG with a 50 px grid, made once. */
    private static synchronized byte[] png() {
        if (sPng != null) {
            return sPng;
        }
        int width = 600;
        int height = 400;
        byte[] raw = new byte[height * (1 + width * 3)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                boolean line = x % 50 == 0 || y % 50 == 0 || x == width - 1 || y == height - 1;
                byte v = (byte) (line ? 0xA0 : 0xEE);
                raw[i++] = v;
                raw[i++] = v;
                raw[i++] = v;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            zipped.write(buf, 0, deflater.deflate(buf));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(width);
            d.writeInt(height);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", zipped.toByteArray());
            chunk(out, "IEND", new byte[0]);
            sPng = out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return sPng;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] typeBytes = type.getBytes(LATIN_1);
        d.write(typeBytes);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------------------------------------

    private static final class Route {
        final String method;
        final List<String> segments = new ArrayList<>();
        final Map<String, String> conditions = new TreeMap<>();
        final JsonElement entry;
        final String canonical;
        int wildcards;

        Route(String key, JsonElement entry) {
            this.entry = entry;
            String k = key.trim();
            int space = k.indexOf(' ');
            if (space < 0) {
                throw new IllegalArgumentException("FakeBackend: key must be \"METHOD /path\": " + key);
            }
            method = k.substring(0, space).toUpperCase();
            String path = k.substring(space + 1).trim();
            int q = path.indexOf('?');
            if (q >= 0) {
                parseForm(path.substring(q + 1), conditions);
                path = path.substring(0, q);
            }
            StringBuilder sb = new StringBuilder(method).append(' ');
            for (String s : path.split("/")) {
                s = s.trim();
                if (s.isEmpty()) {
                    continue;
                }
                if (s.equals("*") || (s.startsWith("{") && s.endsWith("}"))) {
                    s = "*";
                    wildcards++;
                }
                segments.add(s);
                sb.append('/').append(s);
            }
            if (segments.isEmpty()) {
                sb.append('/');
            }
            if (!conditions.isEmpty()) {
                sb.append('?').append(conditions);
            }
            canonical = sb.toString();
        }

        boolean matches(Recorded r) {
            if (!method.equals(r.method) || segments.size() != r.segments.size()) {
                return false;
            }
            for (int i = 0; i < segments.size(); i++) {
                if (!segments.get(i).equals("*") && !segments.get(i).equals(r.segments.get(i))) {
                    return false;
                }
            }
            for (Map.Entry<String, String> c : conditions.entrySet()) {
                String value = r.query(c.getKey());
                if (value == null) {
                    value = r.field(c.getKey());
                }
                if (!c.getValue().equals(value)) {
                    return false;
                }
            }
            return true;
        }

        boolean beats(Route other) {
            if (wildcards != other.wildcards) {
                return wildcards < other.wildcards;
            }
            return conditions.size() > other.conditions.size();
        }
    }

    /** One request as the server received it. */
    public static final class Recorded {
        /** "GET", "POST", "PUT", "DELETE". */
        public final String method;
        /** Decoded path without query, e.g. "/v1/bill/9001". */
        public final String path;
        /** Query parameters (first value of each). */
        public final Map<String, String> query;
        /** Decoded form fields, or the text parts of a multipart body. */
        public final Map<String, String> fields;
        /** Names of all multipart parts, in order (empty for other bodies). */
        public final List<String> parts;
        public final Headers headers;
        public final byte[] body;
        final List<String> segments;
        /** The file parts of a multipart body, by part name. */
        final Map<String, byte[]> files;

        Recorded(String method, List<String> segments, Map<String, String> query, Map<String, String> fields,
                 List<String> parts, Map<String, byte[]> files, Headers headers, byte[] body) {
            this.method = method;
            this.segments = Collections.unmodifiableList(segments);
            StringBuilder sb = new StringBuilder();
            for (String s : segments) {
                sb.append('/').append(s);
            }
            this.path = sb.length() == 0 ? "/" : sb.toString();
            this.query = Collections.unmodifiableMap(query);
            this.fields = Collections.unmodifiableMap(fields);
            this.parts = Collections.unmodifiableList(parts);
            this.files = files;
            this.headers = headers;
            this.body = body;
        }

        public String query(String name) {
            return query.get(name);
        }

        public String field(String name) {
            return fields.get(name);
        }

        public String header(String name) {
            return headers.get(name);
        }

        /** The body as UTF-8 text. */
        public String bodyText() {
            return new String(body, UTF_8);
        }

        /** "METHOD /path", e.g. "POST /v1/auth/login". */
        public String methodAndPath() {
            return method + " " + path;
        }

        boolean matches(String methodAndPathPrefix) {
            return methodAndPath().startsWith(methodAndPathPrefix.trim());
        }

        @Override
        public String toString() {
            return methodAndPath() + (query.isEmpty() ? "" : " query" + query)
                    + (fields.isEmpty() ? "" : " fields" + fields) + (parts.isEmpty() ? "" : " parts" + parts);
        }
    }
}
