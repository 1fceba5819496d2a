// Stand-in for the store backend that UnityChannelRestClient calls and for the sandbox store server that
// UdpSandboxRestClient calls: a small working replacement, started in-process on a loopback port, with its apps,
// product catalog and sandbox users in stubs/data. start() points the udp.api.host and udp.channel.host settings at
// it. It keeps the reports it receives for the caller to read. A sandbox purchase answers unpaid unless the caller
// has called setPurchasesPaid(true).
package com.zenbevio.udp.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
    private static StubServer running;

    public final List<JSONObject> orderAttempts = new CopyOnWriteArrayList<>();
    public final List<JSONObject> loginAttempts = new CopyOnWriteArrayList<>();
    public final List<JSONObject> initReports = new CopyOnWriteArrayList<>();
    public final List<JSONObject> orderChecks = new CopyOnWriteArrayList<>();

    /** Access token to the device or user it was issued to. */
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final JSONArray apps;
    final JSONObject catalog;
    final JSONArray users;
    /** Sandbox user id to the orders the user owns. */
    final Map<String, List<JSONObject>> owned = new ConcurrentHashMap<>();
    private volatile boolean purchasesPaid;
    private final HttpServer server;

    /** Starts the server once per process and points the host settings at it. */
    public static synchronized StubServer start() throws IOException, JSONException {
        if (running == null) {
            running = new StubServer();
            String host = "http://127.0.0.1:" + running.server.getAddress().getPort();
            System.setProperty("udp.api.host", host);
            System.setProperty("udp.channel.host", host);
        }
        return running;
    }

    /** Whether the sandbox's purchases are paid from now on. */
    public void setPurchasesPaid(boolean paid) {
        purchasesPaid = paid;
    }

    private StubServer() throws IOException, JSONException {
        apps = new JSONArray(read("apps.json"));
        catalog = new JSONObject(read("catalog.json"));
        users = new JSONArray(read("users.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    static String read(String dataFile) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs", "data", dataFile)), StandardCharsets.UTF_8);
    }

    /** A status and a JSON body. */
    static final class Reply {
        final int status;
        final String body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body.toString();
        }

        static Reply error(int status, String message) {
            return new Reply(status, "{\"message\":" + JSONObject.quote(message) + "}");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = route(method, path, query, body);
        } catch (Exception e) {
            reply = Reply.error(400, "Bad request: " + e.getMessage());
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    Reply route(String method, String path, Map<String, String> query, String body) throws Exception {
        String route = method + " " + path;
        if (route.equals("POST /v1/oauth2/token")) {
            return token(parseForm(body));
        }
        if (method.equals("GET") && path.startsWith("/v1/player/store/items/slug/") && path.endsWith("/iap")) {
            return products(path.split("/")[6], query.get("token"));
        }
        switch (route) {
            case "POST /v1/order-attempts":
                return createOrder(new JSONObject(body));
            case "GET /v1/order-attempts":
                return findOrder(query);
            case "GET /v1/order-attempts/receipt":
                return receipt(query);
            case "POST /v1/order-attempts/check":
                return report(orderChecks, new JSONObject(body));
            case "POST /v1/login-attempts":
                return report(loginAttempts, new JSONObject(body));
            case "POST /v1/login-attempts/init":
                return report(initReports, new JSONObject(body));
            case "POST /v1/sandbox/orders":
                return sandboxPurchase(query.get("token"), new JSONObject(body));
            case "POST /v1/sandbox/purchases":
                return sandboxOwned(query.get("token"));
            case "POST /v1/sandbox/orders/consume":
                return sandboxConsume(query.get("token"), new JSONObject(body));
            default:
                return Reply.error(404, "No route for " + route);
        }
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> values = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    JSONObject app(String clientId) throws JSONException {
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("clientId").equals(clientId)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * A sandbox user logs in with e-mail and password as external id and token, a device with its
     * id as both.
     */
    Reply token(Map<String, String> form) throws JSONException {
        JSONObject app = app(form.get("client_id"));
        if (app == null || !app.getString("clientSecret").equals(form.get("client_secret"))) {
            return Reply.error(401, "Invalid client credentials");
        }
        String externalId = form.get("external_id");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("email").equals(externalId)) {
                if (!user.getString("password").equals(form.get("external_token"))) {
                    return Reply.error(401, "Wrong e-mail or password");
                }
                return issueToken(user.getString("id"));
            }
        }
        if (externalId == null || externalId.isEmpty() || !externalId.equals(form.get("external_token"))) {
            return Reply.error(401, "Invalid external credentials");
        }
        return issueToken("device-" + externalId);
    }

    Reply issueToken(String subject) throws JSONException {
        String accessToken = UUID.randomUUID().toString();
        tokens.put(accessToken, subject);
        JSONObject answer = new JSONObject();
        answer.put("access_token", accessToken);
        answer.put("refresh_token", UUID.randomUUID().toString());
        answer.put("user", subject);
        return new Reply(200, answer);
    }

    Reply products(String appSlug, String token) throws JSONException {
        if (token == null || !tokens.containsKey(token)) {
            return Reply.error(401, "Invalid access token");
        }
        if (!catalog.has(appSlug)) {
            return Reply.error(404, "Unknown app " + appSlug);
        }
        JSONArray items = catalog.getJSONArray(appSlug);
        JSONObject answer = new JSONObject();
        answer.put("total", items.length());
        answer.put("results", items);
        return new Reply(200, answer);
    }

    Reply createOrder(JSONObject order) throws JSONException {
        if (app(order.optString("clientId")) == null || order.optString("cpOrderId").isEmpty()) {
            return Reply.error(400, "An order attempt needs a known clientId and a cpOrderId");
        }
        order.put("id", UUID.randomUUID().toString());
        orderAttempts.add(order);
        return new Reply(201, order);
    }

    /** The latest attempt of the order, or null. */
    JSONObject order(String cpOrderId, String clientId) throws JSONException {
        for (int i = orderAttempts.size() - 1; i >= 0; i--) {
            JSONObject order = orderAttempts.get(i);
            if (order.getString("cpOrderId").equals(cpOrderId) && order.getString("clientId").equals(clientId)) {
                return order;
            }
        }
        return null;
    }

    Reply findOrder(Map<String, String> query) throws JSONException {
        JSONObject order = order(query.get("cpOrderId"), query.get("clientId"));
        if (order == null || (query.containsKey("channelType") && !query.get("channelType").equals(order.optString("authenticatorType")))) {
            return Reply.error(404, "Order not found");
        }
        return new Reply(200, order);
    }

    /** The order signed with the app's client secret (HMAC-SHA256). */
    Reply receipt(Map<String, String> query) throws Exception {
        JSONObject order = order(query.get("cpOrderId"), query.get("clientId"));
        if (order == null) {
            return Reply.error(404, "Order not found");
        }
        if (query.getOrDefault("receiptQueryToken", "").isEmpty()) {
            return Reply.error(400, "A receiptQueryToken is needed");
        }
        String signData = order.toString();
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(app(order.getString("clientId")).getString("clientSecret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        JSONObject answer = new JSONObject();
        answer.put("responseCode", "0");
        answer.put("signData", signData);
        answer.put("signature", Base64.getEncoder().encodeToString(mac.doFinal(signData.getBytes(StandardCharsets.UTF_8))));
        return new Reply(200, answer);
    }

    Reply report(List<JSONObject> reports, JSONObject report) throws JSONException {
        if (app(report.optString("clientId")) == null) {
            return Reply.error(400, "Unknown client " + report.optString("clientId"));
        }
        reports.add(report);
        return new Reply(201, report);
    }

    List<JSONObject> ownedBy(String token) {
        String user = token == null ? null : tokens.get(token);
        return user == null || user.startsWith("device-") ? null : owned.computeIfAbsent(user, u -> new CopyOnWriteArrayList<>());
    }

    Reply sandboxPurchase(String token, JSONObject request) throws JSONException {
        List<JSONObject> orders = ownedBy(token);
        if (orders == null) {
            return Reply.error(401, "Invalid access token");
        }
        JSONObject item = request.getJSONArray("orderItems").getJSONObject(0);
        JSONArray products = catalog.optJSONArray(item.getString("masterItemSlug"));
        boolean known = false;
        for (int i = 0; products != null && i < products.length(); i++) {
            known |= products.getJSONObject(i).getString("slug").equals(item.getString("itemSlug"));
        }
        if (!known || app(item.optString("clientId")) == null) {
            return Reply.error(404, "Unknown product " + item.getString("itemSlug"));
        }
        if (!purchasesPaid) {
            return Reply.error(402, "Payment was not completed");
        }
        JSONObject order = new JSONObject();
        order.put("orderId", UUID.randomUUID().toString());
        order.put("productId", item.getString("itemSlug"));
        order.put("cpOrderId", request.optString("cpOrderId"));
        order.put("developerPayload", request.optString("developerPayload"));
        orders.add(order);
        return new Reply(200, order);
    }

    Reply sandboxOwned(String token) throws JSONException {
        List<JSONObject> orders = ownedBy(token);
        if (orders == null) {
            return Reply.error(401, "Invalid access token");
        }
        JSONObject answer = new JSONObject();
        answer.put("purchases", new JSONArray(orders));
        return new Reply(200, answer);
    }

    Reply sandboxConsume(String token, JSONObject request) {
        List<JSONObject> orders = ownedBy(token);
        if (orders == null) {
            return Reply.error(401, "Invalid access token");
        }
        for (JSONObject order : orders) {
            if (order.optString("orderId").equals(request.optString("orderId"))) {
                orders.remove(order);
                return new Reply(200, order);
            }
        }
        return Reply.error(404, "Order " + request.optString("orderId") + " is not owned");
    }
}
