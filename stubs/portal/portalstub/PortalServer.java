// Stand-in for the app's portal server: the HTTP API that ApiService calls (base
// .../portal/ehospitalcustomer/ plus the absolute .../portal/netinquiry, .../portal/article,
// .../cloud/paygateway and .../portal/hxgy-pushcenter paths), the sign-in the login screen uses, the
// IM WebSocket that WebSocketClient opens at /ws, and a plain file store. Written for tests from the
// app's callers; it keeps what the app writes in memory and starts from stubs/portal/seed.json.
//
// Contracts (see also PortalState):
//   Sign-in   POST auth/login {"phone","password"} -> {"code":"1","data":{"token","userId","userInfo":{..}}}
//             POST auth/logout (header accessToken) -> {"code":"1"}; the token stops working.
//   Users     paths that need a user read header accessToken; a token this server did not issue gets
//             {"code":"0","errCode":"1110001","msg":"登录已过期，请重新登录"}.
//   Files     PUT or POST /files/<bucket>/<name> (raw bytes) -> {"code":"1","data":{"url","bucket","name","size"}};
//             GET /files/<bucket>/<name> -> the bytes, or 404.
//   WebSocket /ws: on {"type":1,"app":"EHOS","data":"<userId>"} it answers
//             {"type":1,"app":"EHOS","data":{"code":"1","data":{"code":"IM","msg":{"login":1,"sdkAccount","sig","userId"}}}}
//             (login 0 for an unknown user).
//   IM sig    im/querysdklogin and the WebSocket hand out one sig per IM account. The Tencent IM
//             stand-in accepts a login only when sig.equals(PortalServer.issuedSig(account)); a
//             process of its own can ask POST im/checksig {"sdkAccount","sig"} -> data {"valid":true|false}.
//   IM send   the IM stand-in hands every sent message to POST im/sendmsg {"sdkAccount","sig","peer","text",
//             "custom"}; it becomes the consultation's history and count (PortalState.imSend).
package portalstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class PortalServer {

    public static final String TOKEN_HEADER = "accessToken";

    /** IM account -> the one sig issued for it; shared by every server in this JVM. */
    private static final Map<String, String> SIGS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile PortalServer last;
    /** Kept so the quieter level sticks: MockWebServer logs every request at INFO. */
    private static final java.util.logging.Logger MOCK_LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> fileTypes = new ConcurrentHashMap<>();
    /** WebSockets opened at /ws so far. */
    public final java.util.concurrent.atomic.AtomicInteger socketsOpened = new java.util.concurrent.atomic.AtomicInteger();
    private volatile PortalState state;
    private String baseUrl;

    private PortalServer() {
    }

    /** Starts on 127.0.0.1 at the port (0 = any free port) with the seed data loaded. */
    public static PortalServer start(int port) throws IOException {
        MOCK_LOG.setLevel(java.util.logging.Level.WARNING);
        PortalServer portal = new PortalServer();
        portal.server.setDispatcher(portal.new Router());
        portal.server.start(InetAddress.getByName("127.0.0.1"), port);
        portal.baseUrl = "http://127.0.0.1:" + portal.server.getPort() + "/";
        portal.state = new PortalState(portal, PortalState.loadSeed(portal.baseUrl));
        last = portal;
        return portal;
    }

    /** The server started last in this JVM, or null. */
    public static PortalServer current() {
        return last;
    }

    /** Base URL, e.g. http://127.0.0.1:8095/ */
    public String url() {
        return baseUrl;
    }

    /** Value for the app's solnevo.api.host setting, e.g. http://127.0.0.1:8095 */
    public String host() {
        return baseUrl.substring(0, baseUrl.length() - 1);
    }

    public PortalState state() {
        return state;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The sig this server handed out for the IM account, or null if none was. */
    public static String issuedSig(String account) {
        return account == null ? null : SIGS.get(account);
    }

    static String issueSig(String account) {
        return SIGS.computeIfAbsent(account, a -> randomHex(24));
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** Stores bytes under "<bucket>/<name>" and returns their download URL. */
    public String putFile(String path, byte[] data, String contentType) {
        files.put(path, data);
        fileTypes.put(path, contentType == null ? "application/octet-stream" : contentType);
        return baseUrl + "files/" + path;
    }

    public byte[] getFile(String path) {
        return files.get(path);
    }

    /** Records an IM message as history for im/getmsg; see PortalState.recordImMessage. */
    public String recordImMessage(String appointmentId, String sender, String receiver, String msgType,
                                  String content, String fileName, String fileUrl) {
        return state.recordImMessage(null, appointmentId, sender, receiver, msgType, content, fileName, fileUrl);
    }

    /** Only a test sets a deal paid; the pay endpoints never do. */
    public void markPaid(String dealSeq) {
        state.markPaid(dealSeq);
    }

    public static void main(String[] args) throws Exception {
        PortalServer portal = start(Integer.getInteger("portal.port", 8095));
        System.out.println("Portal stand-in at " + portal.url() + " (set -Dsolnevo.api.host=" + portal.host() + ")");
        Thread.currentThread().join();
    }

    private final class Router extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            HttpUrl url = request.getRequestUrl();
            String path = url.encodedPath();
            try {
                if (path.endsWith("/ws") && "websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                    return new MockResponse().withWebSocketUpgrade(new ImSocket());
                }
                if (path.startsWith("/files/")) {
                    return file(request, url.pathSegments());
                }
                JsonObject body = PortalState.parseObject(request.getBody().readUtf8());
                for (String name : url.queryParameterNames()) {
                    if (!body.has(name)) body.addProperty(name, url.queryParameter(name));
                }
                JsonElement reply = state.handle(path, request.getHeader(TOKEN_HEADER), body);
                if (reply == null) {
                    return json(404, PortalState.fail("没有这个接口: " + path));
                }
                return json(200, reply);
            } catch (Exception e) {
                e.printStackTrace();
                return json(500, PortalState.fail(e.toString()));
            }
        }

        private MockResponse file(RecordedRequest request, java.util.List<String> segments) throws IOException {
            String path = String.join("/", segments.subList(1, segments.size()));
            if (segments.size() < 3 || path.isEmpty() || path.endsWith("/")) {
                return json(400, PortalState.fail("路径应为 /files/<bucket>/<name>"));
            }
            String method = request.getMethod();
            if ("PUT".equals(method) || "POST".equals(method)) {
                byte[] data = request.getBody().readByteArray();
                String fileUrl = putFile(path, data, request.getHeader("Content-Type"));
                JsonObject reply = new JsonObject();
                reply.addProperty("url", fileUrl);
                reply.addProperty("bucket", segments.get(1));
                reply.addProperty("name", String.join("/", segments.subList(2, segments.size())));
                reply.addProperty("size", data.length);
                return json(200, PortalState.ok(reply));
            }
            byte[] data = files.get(path);
            if (data == null) {
                return json(404, PortalState.fail("文件不存在"));
            }
            return new MockResponse().setResponseCode(200)
                    .setHeader("Content-Type", fileTypes.get(path))
                    .setBody(new Buffer().write(data));
        }

        private MockResponse json(int code, JsonElement body) {
            return new MockResponse().setResponseCode(code)
                    .setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(body.toString());
        }
    }

    /** Server side of the app's /ws socket: answers the hello with the user's IM account. */
    private final class ImSocket extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socketsOpened.incrementAndGet();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject hello = PortalState.parseObject(text);
            if (!hello.has("type") || hello.get("type").getAsInt() != 1) return;
            JsonObject inner = new JsonObject();
            inner.addProperty("code", "IM");
            inner.add("msg", state.imLogin(PortalState.str(hello, "data")));
            JsonObject data = new JsonObject();
            data.addProperty("code", "1");
            data.add("data", inner);
            JsonObject reply = new JsonObject();
            reply.addProperty("type", 1);
            reply.addProperty("app", PortalState.str(hello, "app"));
            reply.add("data", data);
            webSocket.send(reply.toString());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }
    }
}
