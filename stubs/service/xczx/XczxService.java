// Stand-in for the app's web service (another program, which can't be reached here): a small local HTTP server
// that computes every answer from the data file xczx-data.json beside it. Query values arrive percent-encoded
// and are decoded as UTF-8. Registered user names are kept for the server's lifetime.
package xczx;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class XczxService {
    private final JSONObject data;
    private final JSONObject towns;
    private final Set<String> users = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    public XczxService() throws IOException, JSONException {
        try (InputStream in = XczxService.class.getResourceAsStream("/xczx-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        towns = data.getJSONObject("xiangzhen");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/xczx/", this::handle);
        server.start();
    }

    /** The address to point the app at. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/xczx";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/xczx/".length());
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JSONObject answer = new JSONObject();
        try {
            switch (action) {
                case "getnames.action":
                    answer = names(query.get("xiangzhenname"));
                    break;
                case "getcunzhuangdata.action":
                    answer = figures(query.get("xiangzhenname"), query.get("cunzhuangname"));
                    break;
                case "getversion.action":
                    answer = data.getJSONObject("versions").optJSONObject(query.get("ruanjian"));
                    if (answer == null) answer = new JSONObject().put("status", "没有该软件");
                    break;
                case "link.action":
                    users.add(query.get("userName"));
                    answer.put("message", "注册成功");
                    break;
                case "login.action":
                    answer.put("message", users.contains(query.get("userName")) ? "登录成功" : "用户未注册");
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The towns, or the villages of a town, that have data. */
    private JSONObject names(String town) throws JSONException {
        JSONObject places = town == null ? towns : towns.optJSONObject(town);
        if (places == null) return new JSONObject().put("status", "没有该乡镇");
        StringBuilder names = new StringBuilder();
        for (Iterator<String> it = places.keys(); it.hasNext(); ) {
            names.append(names.length() > 0 ? "," : "").append(it.next());
        }
        return new JSONObject().put("status", "ok").put("xiangzhennames", names);
    }

    /** A village's figures; 所有村 sums the town's villages, 全市 sums them all. */
    private JSONObject figures(String town, String village) throws JSONException {
        JSONObject answer = new JSONObject().put("status", "ok");
        if ("全市".equals(town)) {
            for (Iterator<String> it = towns.keys(); it.hasNext(); ) {
                addAll(answer, towns.getJSONObject(it.next()));
            }
            return answer;
        }
        JSONObject villages = towns.optJSONObject(town);
        if (villages == null) return new JSONObject().put("status", "没有该乡镇");
        if ("所有村".equals(village)) {
            addAll(answer, villages);
            return answer;
        }
        JSONObject figures = villages.optJSONObject(village);
        if (figures == null) return new JSONObject().put("status", "没有该村数据");
        for (Iterator<String> it = figures.keys(); it.hasNext(); ) {
            String key = it.next();
            answer.put(key, figures.get(key));
        }
        return answer;
    }

    /** Adds up the numeric figures of the given villages into the answer. */
    private static void addAll(JSONObject answer, JSONObject villages) throws JSONException {
        for (Iterator<String> v = villages.keys(); v.hasNext(); ) {
            JSONObject figures = villages.getJSONObject(v.next());
            for (Iterator<String> it = figures.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = figures.get(key);
                if (value instanceof Number) {
                    double sum = answer.optDouble(key, 0) + ((Number) value).doubleValue();
                    answer.put(key, sum == Math.rint(sum) ? (Object) (long) sum : (Object) sum);
                }
            }
        }
    }
}
