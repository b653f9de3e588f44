// Stands in for the cloud API gateway in front of the ID-card OCR service (dm-51.data.aliyun.com,
// POST /rest/160601/ocr/ocr_idcard.json). It checks the request signature as the gateway does, with
// its own app key and secret, reads the posted image and answers the documented reply shape.
// Recognition itself is not rebuilt: the card's fields come back empty and face_rect covers the image.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class IdCardGatewayStandIn {
    public static final String BASE_URL = "http://127.0.0.1:18081";
    public static final String APP_KEY = "standin-key";
    public static final String APP_SECRET = "standin-secret";
    private static final String PATH = "/rest/160601/ocr/ocr_idcard.json";
    private static HttpServer server;

    private IdCardGatewayStandIn() {
    }

    /** Starts the gateway on 127.0.0.1:18081 (once). */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18081), 0);
        server.createContext("/", IdCardGatewayStandIn::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String error = checkSignature(ex, body);
            if (!"POST".equals(ex.getRequestMethod()) || !PATH.equals(ex.getRequestURI().getPath())) {
                reply(ex, 404, "Invalid Url", null);
            } else if (error != null) {
                reply(ex, 400, error, null);
            } else {
                String result = recognize(body);
                reply(ex, result == null ? 400 : 200, result == null ? "Invalid Body: no readable image or side" : null, result);
            }
        } finally {
            ex.close();
        }
    }

    /** Recomputes the signature from the request; returns the gateway's error message, or null when it fits. */
    private static String checkSignature(HttpExchange ex, byte[] body) {
        Headers h = ex.getRequestHeaders();
        if (!APP_KEY.equals(h.getFirst("X-Ca-Key"))) {
            return "Invalid AppKey";
        }
        String signature = h.getFirst("X-Ca-Signature");
        if (signature == null) {
            return "Empty Signature";
        }
        String method = h.getFirst("X-Ca-Signature-Method");
        if (method != null && !"HmacSHA256".equals(method)) {
            return "Invalid Signature Method";
        }
        String timestamp = h.getFirst("X-Ca-Timestamp");
        if (timestamp != null && (!timestamp.matches("\\d{1,18}")
                || Math.abs(System.currentTimeMillis() - Long.parseLong(timestamp)) > 15 * 60 * 1000L)) {
            return "Invalid Timestamp";
        }
        // X-Ca-Nonce is never read or remembered here, so a repeated request with the same nonce
        // passes; the API gateway refuses a nonce it has already seen within fifteen minutes.
        StringBuilder s = new StringBuilder(ex.getRequestMethod()).append('\n');
        for (String name : new String[] {"Accept", "Content-MD5", "Content-Type", "Date"}) {
            s.append(value(h, name)).append('\n');
        }
        String names = h.getFirst("X-Ca-Signature-Headers");
        if (names != null && !names.isEmpty()) {
            List<String> signed = new ArrayList<>(List.of(names.split(",")));
            signed.sort(null);
            for (String name : signed) {
                s.append(name.trim()).append(':').append(value(h, name.trim())).append('\n');
            }
        }
        s.append(ex.getRequestURI().getRawPath());
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            List<String> params = new ArrayList<>();
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                String name = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
                params.add(kv.length < 2 || kv[1].isEmpty() ? name : name + "=" + URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            params.sort((a, b) -> a.split("=", 2)[0].compareTo(b.split("=", 2)[0]));
            s.append('?').append(String.join("&", params));
        }
        try {
            String md5 = h.getFirst("Content-MD5");
            if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body)))) {
                return "Invalid Content-MD5";
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(APP_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(s.toString().getBytes(StandardCharsets.UTF_8)));
            // 网关在出错头里给出自己的待签字符串, 换行换成 #
            return expected.equals(signature) ? null : "Invalid Signature, Server StringToSign:`" + s.toString().replace('\n', '#') + "`";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The reply for a readable image: the configured side, face_rect from the image's size; null otherwise. */
    private static String recognize(byte[] body) throws IOException {
        BufferedImage image;
        String config;
        String side;
        try {
            JsonObject input = JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("inputs").get(0).getAsJsonObject();
            byte[] bytes = Base64.getMimeDecoder().decode(input.getAsJsonObject("image").get("dataValue").getAsString());
            image = ImageIO.read(new ByteArrayInputStream(bytes));
            config = input.has("configure")
                    ? input.getAsJsonObject("configure").get("dataValue").getAsString() : "{\"side\":\"face\"}";
            side = JsonParser.parseString(config).getAsJsonObject().get("side").getAsString();
        } catch (RuntimeException e) {
            return null;
        }
        if (image == null) {
            return null;
        }
        JsonObject result = new JsonObject();
        result.addProperty("config_str", config);
        JsonObject center = new JsonObject();
        center.addProperty("x", image.getWidth() / 2f);
        center.addProperty("y", image.getHeight() / 2f);
        JsonObject size = new JsonObject();
        size.addProperty("width", (float) image.getWidth());
        size.addProperty("height", (float) image.getHeight());
        JsonObject rect = new JsonObject();
        rect.addProperty("angle", 0f);
        rect.add("center", center);
        rect.add("size", size);
        result.add("face_rect", rect);
        String[] fields = "face".equals(side)
                ? new String[] {"name", "sex", "nationality", "birth", "address", "num"}
                : new String[] {"issue", "start_date", "end_date"};
        for (String field : fields) {
            result.addProperty(field, "");
        }
        result.addProperty("request_id", UUID.randomUUID().toString());
        result.addProperty("success", true);

        JsonObject value = new JsonObject();
        value.addProperty("dataType", 50);
        value.addProperty("dataValue", result.toString());
        JsonObject output = new JsonObject();
        output.addProperty("outputLabel", "ocr_id");
        output.add("outputMulti", new JsonObject());
        output.add("outputValue", value);
        JsonArray outputs = new JsonArray();
        outputs.add(output);
        JsonObject reply = new JsonObject();
        reply.add("outputs", outputs);
        return reply.toString();
    }

    private static String value(Headers h, String name) {
        String v = h.getFirst(name);
        return v == null ? "" : v;
    }

    private static void reply(HttpExchange ex, int status, String error, String json) throws IOException {
        ex.getResponseHeaders().set("X-Ca-Request-Id", UUID.randomUUID().toString());
        if (error != null) {
            ex.getResponseHeaders().set("X-Ca-Error-Message", error);
        }
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
