// Stand-in for the outside hosts the app names (Qiniu, Aliyun OSS, the image hosts), not the real services.
// Part of the stand-in backend: StandIn starts it; a run points the JVM's http and https proxies at it.
package com.evterel.standin;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntBinaryOperator;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import static com.evterel.standin.CommApi.now;
import static com.evterel.standin.CommApi.obj;
import static com.evterel.standin.CommApi.str;

/**
 * The outside hosts' stand-in: an HTTP proxy on its own port. A CONNECT tunnel is answered in TLS with the
 * certificate that the build makes with keytool ({@value #TLS}, which the tests and the start trust as
 * {@code javax.net.ssl.trustStore}); tunnelled and plain requests alike reach one HTTP server here, which
 * answers by the host they name, over the backend's {@link State}:
 * <ul>
 * <li>Qiniu ({@code *.qbox.me}, {@code *.qiniu.com}): the SDK's zone query names {@value #UP_HOST} for the bucket
 * that qiniu/token's upload tokens name; the form upload takes an issued token, stores the file in
 * {@link State#files} under its key (default: its hash; row in "uploads") and answers {@code {hash, key}}.
 * <li>Aliyun OSS ({@code <bucket>.oss-*.aliyuncs.com}): a PUT signed with issued STS credentials stores the
 * object in {@link State#files} as {@code <bucket>/<key>} (row in "oss_objects").
 * <li>any other host (the image hosts): a GET serves the file held under its path: one uploaded, a seeded picture
 * (table "pictures", a plain placeholder), or a code the backend made for a driver (table "wechat_qrcodes", a
 * QR of its content, or his promotion code, a QR of "promote_" and his id; drawn with zxing).
 * </ul>
 */
final class Outside {
    private static final String UP_HOST = "up-z2.qiniu.com", BUCKET = "driver-photos", AK = "standin-ak", SK = "standin-sk";
    private static final String TLS = "target/standin-tls.p12";

    /** One answer: status, headers and body. */
    private static final class Answer {
        final int status;
        final Map<String, String> headers;
        final byte[] body;

        Answer(int status, Map<String, String> headers, byte[] body) {
            this.status = status;
            this.headers = headers;
            this.body = body;
        }

        static Answer json(int status, JsonObject json) {
            return new Answer(status, Map.of("Content-Type", "application/json", "X-Reqid", UUID.randomUUID().toString()),
                    json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private final StandIn s;
    private final ServerSocket proxy;
    private final HttpServer http;
    private final SSLContext tls;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-outside");
        t.setDaemon(true);
        return t;
    });

    /** Starts the proxy on {@code port} (0 = a free port), answering over the state of {@code s}. */
    Outside(StandIn s, int port) throws IOException {
        this.s = s;
        try (InputStream in = new FileInputStream(TLS)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, "standin".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "standin".toCharArray());
            // The first provider's: under Robolectric that is Conscrypt, which breaks the JDK's own TLS.
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException("the stand-in's certificate " + TLS, e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(threads);
        http.start();
        proxy = new ServerSocket(port);
        threads.execute(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    threads.execute(() -> tunnel(client));
                } catch (IOException e) {
                    // closed
                }
            }
        });
    }

    int port() {
        return proxy.getLocalPort();
    }

    void stop() {
        http.stop(0);
        try {
            proxy.close();
        } catch (IOException e) {
            // closed already
        }
    }

    // ---- the proxy ----

    /** One client: after CONNECT it speaks TLS, and what it says then goes to the server; a plain request goes as is. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            String head = head(c.getInputStream());
            Socket from = c;
            if (head.startsWith("CONNECT ")) {
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(c, null, c.getPort(), true);
                ssl.setUseClientMode(false);
                from = ssl;
                head = head(ssl.getInputStream());
            }
            // The server would read a path's doubled leading slashes ("//key") as a host with no path; a host
            // reads them as one. serve() closes each connection after its answer, so this is its only request.
            server.getOutputStream().write(head.replaceFirst("^(\\S+ )/+", "$1/").getBytes(StandardCharsets.ISO_8859_1));
            Socket a = from;
            threads.execute(() -> copy(server, a));
            copy(a, server);
        } catch (IOException e) {
            // the client or the server went away
        }
    }

    /** A request's head, up to and with the blank line that ends it. */
    private static String head(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (int b; !head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) head.write(b);
        return head.toString(StandardCharsets.ISO_8859_1);
    }

    /** Copies until either side ends, then closes both. */
    private static void copy(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // closed
        }
    }

    // ---- the hosts ----

    private void serve(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        State st = s.state();
        Request req = Request.read(ex, st);
        Answer a;
        synchronized (st) {
            if (host.endsWith(".qbox.me") || host.endsWith(".qiniu.com")) a = qiniu(req);
            else if (host.endsWith(".aliyuncs.com")) a = oss(ex, req, host.substring(0, host.indexOf('.')));
            else a = picture(req);
        }
        if (s.verbose) System.out.println(host + " " + req + "\n  -> " + a.status + " " + a.body.length + " bytes");
        a.headers.forEach(ex.getResponseHeaders()::set);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(a.body);
        }
    }

    /** An upload token in Qiniu's form, {@code AK:sign:policy}, for the stand-in's bucket, valid one hour. */
    static String qiniuToken() {
        String policy = b64(obj("scope", BUCKET, "deadline", now() + 3600).toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SK.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return AK + ":" + b64(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8))) + ":" + policy;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Answer qiniu(Request req) {
        if (req.method.equals("GET") && req.path.equals("v2/query")) {
            if (!AK.equals(req.opt("ak")) || !BUCKET.equals(req.opt("bucket"))) {
                return Answer.json(631, obj("error", "no such bucket"));
            }
            JsonObject hosts = obj("main", Collections.singletonList(UP_HOST));
            return Answer.json(200, obj("ttl", 86400, "up", obj("acc", hosts, "src", hosts, "old_acc", hosts, "old_src", hosts)));
        }
        if (!req.method.equals("POST") || !req.path.isEmpty()) return Answer.json(404, obj("error", "no such path"));
        Map<String, Request.Part> parts = req.parts();
        Request.Part token = parts.get("token"), file = parts.get("file");
        if (token == null || req.state().find("qiniu_tokens", "token", token.text()) == null) {
            return Answer.json(401, obj("error", "invalid upload token"));
        }
        if (file == null) return Answer.json(400, obj("error", "file is empty"));
        String hash = etag(file.data);
        String key = parts.containsKey("key") ? parts.get("key").text() : hash;
        req.state().files.put(key, file.data);
        req.state().insert("uploads", obj("key", key, "hash", hash, "name", file.filename,
                "size", file.data.length, "token", token.text(), "time", now()));
        return Answer.json(200, obj("hash", hash, "key", key));
    }

    private static Answer oss(HttpExchange ex, Request req, String bucket) {
        if (!req.method.equals("PUT") || req.path.isEmpty()) return ossError(405, "MethodNotAllowed");
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        JsonObject sts = null;
        for (JsonObject t : req.state().filter("sts_tokens", "accessKey_id", auth.replaceFirst("^OSS ([^:]*):.*$", "$1"))) {
            if (str(t, "security_token").equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))) sts = t;
        }
        if (sts == null) return ossError(403, "InvalidAccessKeyId");
        req.state().files.put(bucket + "/" + req.path, req.body);
        req.state().insert("oss_objects", obj("bucket", bucket, "key", req.path, "size", req.body.length,
                "accessKey_id", sts.get("accessKey_id"), "time", now()));
        String md5 = String.format("%032X", new BigInteger(1, digest("MD5", req.body)));
        return new Answer(200, Map.of("Content-Type", "application/xml", "ETag", "\"" + md5 + "\""), new byte[0]);
    }

    private static Answer ossError(int status, String code) {
        return new Answer(status, Map.of("Content-Type", "application/xml"),
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code></Error>").getBytes(StandardCharsets.UTF_8));
    }

    private static Answer picture(Request req) {
        State st = req.state();
        if (!req.method.equals("GET")) return new Answer(404, Map.of("Content-Type", "text/plain"), new byte[0]);
        byte[] data = st.files.get(req.path);
        JsonObject code = st.find("wechat_qrcodes", "path", req.path), promoter = st.find("drivers", "promote_qr_code", req.path);
        if (data == null && (code != null || promoter != null)) {
            try {
                String content = code != null ? str(code, "content") : "promote_" + promoter.get("id").getAsLong();
                BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
                data = png(300, (x, y) -> m.get(x, y) ? 0x000000 : 0xFFFFFF);
            } catch (WriterException e) {
                throw new IllegalStateException(e);
            }
        } else if (data == null && st.find("pictures", "path", req.path) != null) {
            data = png(200, (x, y) -> 0x90A4AE);
        }
        if (data == null) return new Answer(404, Map.of("Content-Type", "text/plain"), new byte[0]);
        String type = null;
        try {
            type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
        } catch (IOException e) {
            // read from memory
        }
        return new Answer(200, Map.of("Content-Type", type == null ? "application/octet-stream" : type), data);
    }

    /** A square PNG of {@code size} pixels, each the RGB colour that {@code color} gives for (x, y). */
    private static byte[] png(int size, IntBinaryOperator color) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) img.setRGB(x, y, color.applyAsInt(x, y));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Qiniu's etag of the bytes: url-safe base64 of 0x16 + sha1, or 0x96 + sha1 of the 4 MB blocks' sha1s. */
    static String etag(byte[] data) {
        int block = 4 << 20;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (data.length <= block) {
            out.write(0x16);
            out.writeBytes(digest("SHA-1", data));
        } else {
            ByteArrayOutputStream sums = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                sums.writeBytes(digest("SHA-1", Arrays.copyOfRange(data, i, Math.min(data.length, i + block))));
            }
            out.write(0x96);
            out.writeBytes(digest("SHA-1", sums.toByteArray()));
        }
        return b64(out.toByteArray());
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }
}
