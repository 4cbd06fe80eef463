package lottery;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Stand-in for the lottery's web site, which can't be had here. On 127.0.0.1:8357 it serves the
 * results page (/results: each game's latest draw of each draw name) and the history feed
 * (/history: draws filtered by game-names, date-from and date-to) from a draws file that its user
 * gives, read anew for each request. One draw a line, fields separated by ";":
 * game;yyyy-MM-dd HH:mm (New York time);draw name (Midday, Evening or empty);results;next draw;prize
 * The results are the feed's groups, separated by "/", each one's entries by spaces (Powerball
 * "05 12 23 34 45 2 10": balls, Power Play, Powerball; Pick 3 "FB-5/123"). A draw with no results
 * has none yet. Lines that start with "#" are skipped.
 */
public class LotteryServer {
    public static final int PORT = 8357;
    private static final ZoneId NEW_YORK = ZoneId.of("America/New_York");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    /**
     * What the entries after a game's balls are: m the multiplier, e the extra ball.
     */
    private static final Map<String, String> TAILS = Map.of("Powerball", "me", "Mega Millions", "me",
            "Cash4Life", "e", "Jersey Cash 5", "m", "Pick 6", "m");

    public static HttpServer start(Path draws) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/results", exchange -> reply(exchange, results(read(draws))));
        server.createContext("/history", exchange -> reply(exchange, history(read(draws), exchange.getRequestURI().getRawQuery())));
        server.start();
        return server;
    }

    private static List<Draw> read(Path draws) throws IOException {
        List<Draw> list = new ArrayList<>();
        for (String line : Files.readAllLines(draws)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                list.add(new Draw(Arrays.copyOf(line.split(";", -1), 6)));
            }
        }
        return list;
    }

    private static String results(List<Draw> draws) {
        Map<String, Map<String, Draw>> latest = new LinkedHashMap<>();
        for (Draw draw : draws) {
            if (draw.results.length > 0) {
                latest.computeIfAbsent(draw.game, game -> new HashMap<>())
                        .merge(draw.name, draw, (a, b) -> a.time >= b.time ? a : b);
            }
        }

        StringBuilder page = new StringBuilder("<html><body>\n");
        latest.forEach((game, byName) -> {
            page.append("<div class=\"game\"><h2>").append(game).append("</h2>\n");
            byName.values().stream().sorted(Comparator.comparingLong(draw -> draw.time))
                    .forEach(draw -> page.append(draw.html()));
            page.append("</div>\n");
        });
        return page.append("</body></html>\n").toString();
    }

    private static String history(List<Draw> draws, String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        long from = Long.parseLong(query.get("date-from"));
        long to = Long.parseLong(query.get("date-to"));

        StringJoiner feed = new StringJoiner(",\n", "<html><body><pre>{\"draws\": [\n", "\n]}</pre></body></html>\n");
        for (Draw draw : draws) {
            if (draw.game.equals(query.get("game-names")) && draw.time >= from && draw.time <= to) {
                feed.add(draw.json());
            }
        }
        return feed.toString();
    }

    private static void reply(HttpExchange exchange, String page) throws IOException {
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static class Draw {
        final String game;
        final long time;
        final String name;
        final String[][] results;
        final String next;
        final String prize;

        Draw(String[] fields) {
            game = fields[0].trim();
            time = LocalDateTime.parse(fields[1].trim().replace(' ', 'T')).atZone(NEW_YORK).toInstant().toEpochMilli();
            name = fields[2].trim();
            String[] groups = fields[3].isBlank() ? new String[0] : fields[3].trim().split("/");
            results = new String[groups.length][];
            for (int i = 0; i < groups.length; i++) {
                results[i] = groups[i].trim().split("\\s+");
            }
            next = fields[4] == null ? "" : fields[4];
            prize = fields[5] == null ? "" : fields[5];
        }

        String json() {
            StringJoiner groups = new StringJoiner(", ", ", \"results\": [", "]");
            for (String[] group : results) {
                groups.add("{\"primary\": [\"" + String.join("\", \"", group) + "\"]}");
            }
            return "{\"drawTime\": " + time + ", \"name\": \"" + name + "\"" + (results.length > 0 ? groups : "") + "}";
        }

        /**
         * The draw as the results page shows it: the Fireball is the extra ball of Pick 3 and Pick
         * 4, whose digits stand in one entry, and the first group that isn't "0" holds the balls.
         */
        String html() {
            String[] primary = results[results.length - 1];
            String extra = "";
            String multiplier = "";
            for (int i = results.length - 1; i >= 0; i--) {
                if (results[i][0].startsWith("FB-")) {
                    extra = results[i][0].substring(3);
                } else if (!results[i][0].equals("0")) {
                    primary = results[i];
                }
            }

            String balls;
            if (primary.length == 1) {
                balls = String.join(" ", primary[0].split(""));
            } else {
                String tail = TAILS.getOrDefault(game, "");
                int count = primary.length - tail.length();
                balls = String.join(" ", Arrays.copyOf(primary, count));
                for (int i = 0; i < tail.length(); i++) {
                    if (tail.charAt(i) == 'm') {
                        multiplier = primary[count + i];
                    } else {
                        extra = primary[count + i];
                    }
                }
            }

            String date = DATE.format(Instant.ofEpochMilli(time).atZone(NEW_YORK));
            return "<div class=\"draw\">" + span("date", name.isEmpty() ? date : name + " " + date) + span("balls", balls)
                    + span("extra", extra) + span("multiplier", multiplier) + span("next", next) + span("prize", prize) + "</div>\n";
        }

        private static String span(String className, String text) {
            return "<span class=\"" + className + "\">" + text + "</span>";
        }
    }
}
