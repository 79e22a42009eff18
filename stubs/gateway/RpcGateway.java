// Stand-in for the mobile RPC gateway that the Alipay SDK's RPC client
// (com.alipay.android.phone.mrpc.core in alipaysdk-android 15.8.12) posts to; the real gateway
// can't be had here. A small server on the JDK's HTTP server that answers the two operations of
// com.alipay.b.a.a.c.b: the device data report and the bug-track log. The client posts a form
// (operationType, id, requestData: the call's arguments as a JSON array) and reads a JSON answer
// {"resultStatus":1000,"result":...}; any other resultStatus comes back as an RpcException
// carrying "tips".
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class RpcGateway {

    public static final String DATA_REPORT = "alipay.security.device.data.report";
    public static final String LOG_COLLECT = "alipay.security.errorLog.collect";

    private HttpServer server;

    /** Starts the gateway on 127.0.0.1 (port 0: any free port) and returns its URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mgw.htm";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String operation = form.get("operationType");
        JsonArray args = JsonParser.parseString(form.getOrDefault("requestData", "[]")).getAsJsonArray();
        JsonObject answer = new JsonObject();
        if (DATA_REPORT.equals(operation) && args.size() == 1 && args.get(0).isJsonObject()) {
            answer.addProperty("resultStatus", 1000);
            answer.add("result", report(args.get(0).getAsJsonObject()));
        } else if (LOG_COLLECT.equals(operation) && args.size() == 1) {
            // The client hands this String result to the caller, which reads "success" from it.
            JsonObject logged = new JsonObject();
            logged.addProperty("success", !args.get(0).isJsonNull() && !args.get(0).getAsString().isEmpty());
            answer.addProperty("resultStatus", 1000);
            answer.addProperty("result", logged.toString());
        } else {
            answer.addProperty("resultStatus", 3000);
            answer.addProperty("tips", "unknown operation " + operation);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/json;charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * A DataReportResult for the request: the business data echoed back, with the device id that
     * the device data derive (the same device data always give the same id).
     */
    private static JsonObject report(JsonObject request) {
        JsonObject result = new JsonObject();
        JsonObject device = request.has("deviceData") && request.get("deviceData").isJsonObject()
                ? request.getAsJsonObject("deviceData") : null;
        if (device == null || device.size() == 0) {
            result.addProperty("success", false);
            result.addProperty("resultCode", "DEVICE_DATA_EMPTY");
            return result;
        }
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : device.entrySet()) {
            sorted.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
        }
        JsonObject data = new JsonObject();
        if (request.has("bizData") && request.get("bizData").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : request.getAsJsonObject("bizData").entrySet()) {
                data.add(e.getKey(), e.getValue());
            }
        }
        String os = request.has("os") && !request.get("os").isJsonNull() ? request.get("os").getAsString() : "";
        data.addProperty("apdid", UUID.nameUUIDFromBytes((os + sorted).getBytes(StandardCharsets.UTF_8)).toString());
        result.addProperty("success", true);
        result.addProperty("resultCode", "SUCCESS");
        result.add("resultData", data);
        return result;
    }
}
