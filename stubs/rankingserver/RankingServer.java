// Replacement for the ranking API server (its host can't be had here): a small HTTP server on
// 127.0.0.1 that answers what GFRankingController asks under /api/ranking/v1/, issuing uuids and
// recording scores in memory. Start it with main(port) or start(port); the SDK finds it through
// the system property GFRankingController reads (see README).
package rankingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class RankingServer {

    public static final String PREFIX = "/api/ranking/v1/";

    /** One recorded score: kind is "score" or "history". */
    public static class Score {
        public final String kind, uuid, game, apiKey;
        public final long value;

        Score(String kind, String uuid, String game, long value, String apiKey) {
            this.kind = kind;
            this.uuid = uuid;
            this.game = game;
            this.value = value;
            this.apiKey = apiKey;
        }

        @Override
        public String toString() {
            return kind + " " + game + "=" + value + " uuid=" + uuid + " api_key=" + apiKey;
        }
    }

    private final HttpServer server;
    private final Set<String> uuids = new HashSet<String>();
    private final List<Score> scores = new ArrayList<Score>();

    private RankingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static RankingServer start(int port) throws IOException {
        return new RankingServer(port);
    }

    public static void main(String[] args) throws IOException {
        RankingServer server = start(Integer.parseInt(args[0]));
        System.out.println("Ranking server at " + server.getApiDomain());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for GFRankingController's API domain setting. */
    public String getApiDomain() {
        return "http://127.0.0.1:" + getPort() + PREFIX;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Set<String> getIssuedUuids() {
        return new HashSet<String>(uuids);
    }

    public synchronized List<Score> getScores() {
        return new ArrayList<Score>(scores);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
        int code = 400;
        String type = "application/json";
        String body = "{\"error\":\"bad request\"}";
        synchronized (this) {
            if (name.equals("requestUUID.json")) {
                String uuid = UUID.randomUUID().toString();
                uuids.add(uuid);
                code = 200;
                body = "{\"Items\":{\"uuid\":\"" + uuid + "\"}}";
            } else if (name.equals("registerScore.json") || name.equals("registerHistoryScore.json")) {
                int count = register(name.equals("registerScore.json") ? "score" : "history", params);
                if (count > 0) {
                    code = 200;
                    body = "{\"Items\":{\"registered\":" + count + "}}";
                }
            } else if (name.equals("viewRanking")) {
                String game = params.get("game_name");
                if (game != null && uuids.contains(params.get("uuid"))) {
                    code = 200;
                    type = "text/html; charset=utf-8";
                    body = view(game);
                }
            } else {
                code = 404;
                body = "{\"error\":\"not found\"}";
            }
        }
        System.out.println("RankingServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + code);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Records each game's score; 0 when a parameter is missing or wrong or the uuid was never issued. */
    private int register(String kind, Map<String, String> params) {
        String uuid = params.get("uuid");
        String games = params.get("game_name");
        String values = params.get("score");
        String apiKey = params.get("api_key");
        if (!uuids.contains(uuid) || games == null || values == null || apiKey == null) {
            return 0;
        }
        String[] gameList = games.split(",");
        String[] valueList = values.split(",");
        if (gameList.length != valueList.length) {
            return 0;
        }
        List<Score> added = new ArrayList<Score>();
        try {
            for (int i = 0; i < gameList.length; i++) {
                added.add(new Score(kind, uuid, gameList[i], Long.parseLong(valueList[i].trim()), apiKey));
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        scores.addAll(added);
        return added.size();
    }

    private String view(String game) {
        List<Score> list = new ArrayList<Score>();
        for (Score score : scores) {
            if (score.game.equals(game)) {
                list.add(score);
            }
        }
        list.sort(Comparator.comparingLong((Score s) -> s.value).reversed());
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h1>")
                .append(game.replace("&", "&amp;").replace("<", "&lt;")).append("</h1><ol>");
        for (Score score : list) {
            html.append("<li>").append(score.value).append(" (").append(score.kind).append(")</li>");
        }
        return html.append("</ol><p><a href=\"javascript:gamefeat.show()\">GAME FEAT</a></p></body></html>").toString();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
