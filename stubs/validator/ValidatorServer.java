// Stand-in for the validator server, which can't be had here: a small replacement on loopback that
// serves the two paths the SDK facades post to, under any base path, and keeps its orders in memory.
package validator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ValidatorServer {
    // The face SDK account that this server signs for.
    private static final String FACE_APP_ID = "IDA0VALIDATOR";
    private static final String FACE_API_VERSION = "1.0.0";
    /** Orders opened by querySDKValidatorResult, by out_trade_no. */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ValidatorServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject reply;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String appId = request.optString("app_id");
            String outTradeNo = request.optString("out_trade_no");
            if (!md5(appId + outTradeNo).equals(request.optString("sign"))) {
                reply = error("2", "sign does not match");
            } else if (path.endsWith("/querySDKValidatorResult")) {
                reply = new JSONObject().put("code", "1").put("url", openOrder(outTradeNo));
            } else if (path.endsWith("/queryTencentBody")) {
                JSONObject order = orders.get(outTradeNo);
                reply = order == null ? error("3", "no order for " + outTradeNo) : new JSONObject().put("code", "1").put("msg", "ok").put("data", order);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JSONException e) {
            reply = error("4", "request is not JSON");
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject openOrder(String outTradeNo) throws JSONException, IOException {
        String faceId = randomHex();
        String userId = "user" + randomHex().substring(0, 12);
        String nonce = randomHex();
        JSONObject order = new JSONObject()
                .put("outTradeNo", outTradeNo)
                .put("faceId", faceId)
                .put("tradeNo", randomHex())
                .put("appId", FACE_APP_ID)
                .put("version", FACE_API_VERSION)
                .put("nonce", nonce)
                .put("userId", userId)
                .put("openApiSign", md5(FACE_APP_ID + userId + FACE_API_VERSION + faceId + nonce));
        orders.put(outTradeNo, order);
        return order;
    }

    private static JSONObject error(String code, String msg) {
        return new JSONObject(Map.of("code", code, "msg", msg));
    }

    /** The sign both sides compute: MD5 of the UTF-8 bytes, as 32 lower-case hex digits. */
    private static String md5(String input) throws IOException {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
