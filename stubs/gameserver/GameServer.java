/*
 * Stand-in for the game's server, for runs on this machine: a small HTTP server on loopback that
 * answers the SDK's requests. It routes by the SDK's own AdConfig.ServerUris values (their paths
 * stay encoded), serves config sections and mediation from data.json beside this file, hands out
 * device ids, logs players in and keeps their data, checks purchases and keeps the log events it
 * received. Every request's form fields are kept, per route, for a run to read.
 */
package gameserver;

import app.ads.config.AdConfig;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {
  public final HttpServer server;
  public final JsonObject data;
  /** Form fields of every request received, by route name (CONFIG_URI, LOGIN, ...). */
  public final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
  /** When true, MEDIATION answers status "2" (no update). */
  public volatile boolean mediationNoUpdate = false;
  /** When true, CONFIG_URI answers {} (no section updated). */
  public volatile boolean configNoUpdate = false;
  /** When false, PAY_CHECK and PAY_CHECK_SUBS refuse the purchase. */
  public volatile boolean payCheckPasses = true;
  public final Map<String, String> didByDevice = new ConcurrentHashMap<>();
  final Map<String, String> uidByDid = new ConcurrentHashMap<>();
  public final Map<String, String> tokenByUid = new ConcurrentHashMap<>();
  final Map<String, String> dataByUid = new ConcurrentHashMap<>();

  public GameServer() throws IOException {
    try (InputStream in = GameServer.class.getResourceAsStream("data.json")) {
      data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  /** The address the SDK is pointed at, as provider.mainUri and provider.logUri. */
  public String uri() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  public List<Map<String, String>> received(String route) {
    return received.getOrDefault(route, new ArrayList<>());
  }

  String route(String url) {
    String[][] routes = {
        {"STAT_URI", AdConfig.ServerUris.STAT_URI},
        {"CONFIG_URI", AdConfig.ServerUris.CONFIG_URI},
        {"DID_GET_URI", AdConfig.ServerUris.DID_GET_URI},
        {"PAY_CHECK", AdConfig.ServerUris.PAY_CHECK},
        {"PAY_CHECK_SUBS", AdConfig.ServerUris.PAY_CHECK_SUBS},
        {"LOGIN", AdConfig.ServerUris.LOGIN},
        {"SAVE_DATA", AdConfig.ServerUris.SAVE_DATA},
        {"GET_DATA", AdConfig.ServerUris.GET_DATA},
        {"MEDIATION", AdConfig.ServerUris.MEDIATION},
    };
    for (String[] r : routes) {
      if (url.equals(r[1])) {
        return r[0];
      }
    }
    return null;
  }

  void handle(HttpExchange exchange) throws IOException {
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    Map<String, String> form = new LinkedHashMap<>();
    for (String pair : body.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    String route = route(uri() + exchange.getRequestURI().getPath().substring(1));
    JsonObject answer;
    if (route == null) {
      answer = status("404");
    } else {
      received.computeIfAbsent(route, k -> new ArrayList<>()).add(form);
      answer = answer(route, form);
    }
    byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().add("Content-Type", "application/json");
    exchange.sendResponseHeaders(200, out.length);
    try (OutputStream os = exchange.getResponseBody()) {
      os.write(out);
    }
  }

  static JsonObject status(String status) {
    JsonObject o = new JsonObject();
    o.addProperty("status", status);
    return o;
  }

  JsonObject answer(String route, Map<String, String> form) {
    switch (route) {
      case "CONFIG_URI":
        return configNoUpdate ? new JsonObject() : data.getAsJsonObject("config");
      case "MEDIATION":
        return mediationNoUpdate ? status("2") : data.getAsJsonObject("mediation");
      case "DID_GET_URI": {
        JsonObject o = status("0");
        o.addProperty("did", didByDevice.computeIfAbsent(form.getOrDefault("andid", ""),
            k -> "did-" + UUID.randomUUID()));
        return o;
      }
      case "LOGIN": {
        String did = form.getOrDefault("did", "");
        if (did.isEmpty()) {
          return status("3");
        }
        boolean isNew = !uidByDid.containsKey(did);
        String uid = uidByDid.computeIfAbsent(did, k -> String.valueOf(100000 + uidByDid.size()));
        String token = UUID.randomUUID().toString();
        tokenByUid.put(uid, token);
        JsonObject o = status("0");
        o.addProperty("uid", uid);
        o.addProperty("token", token);
        o.addProperty("identity_type", "device");
        o.addProperty("is_new", isNew);
        return o;
      }
      case "SAVE_DATA":
      case "GET_DATA": {
        String uid = form.getOrDefault("uid", "");
        if (!form.getOrDefault("token", "").equals(tokenByUid.get(uid))) {
          return status("5");
        }
        JsonObject o = status("0");
        if (route.equals("SAVE_DATA")) {
          dataByUid.put(uid, form.getOrDefault("data", ""));
        } else {
          o.addProperty("data", dataByUid.getOrDefault(uid, ""));
        }
        return o;
      }
      case "PAY_CHECK":
      case "PAY_CHECK_SUBS": {
        if (!payCheckPasses) {
          return status("3");
        }
        JsonObject o = status("0");
        o.addProperty("is_valid", true);
        o.addProperty("expire_at", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        return o;
      }
      default:
        return status("0");
    }
  }
}
