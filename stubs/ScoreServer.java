/*
 * STAND-IN for the game's online high-score server. It is not that service: it is a small
 * in-memory HTTP server on this machine that speaks PlayerProfile's text protocol, so the game's
 * High Scores, Server screen and score submission can run here and in the tests.
 *
 * Start it on the port the jar's GunRun-Score-Server attribute names:
 *     java stubs/ScoreServer.java 8765
 *
 * Protocol: each request is a POST to /register, /score or /boards whose body holds its fields,
 * one a line. The answer is "OK" and its lines, or HTTP 400 with "REFUSED <reason>".
 *   register  id, game, name, registered (1 renames a known id, 0 claims a new one; a known id
 *             that sends its own id as the name keeps the name it has)
 *   score     id, game, score            (kept with the time it arrived)
 *   boards    game, id (may be empty)    -> the id's 1-based rank on the daily board (0: none),
 *             then the daily, weekly and monthly boards (best score of each id in the last 1, 7
 *             and 30 days, best first, 25 rows at most), each its row count and "name<TAB>score"
 *             rows.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    static final long DAY = 24L * 60 * 60 * 1000;

    // "game/id" -> name
    final Map<String, String> names = new HashMap<>();
    final List<Score> scores = new ArrayList<>();

    static final class Score {
        final String game, id;
        final int score;
        final long time;

        Score(String game, String id, int score, long time) {
            this.game = game;
            this.id = id;
            this.score = score;
            this.time = time;
        }
    }

    static final class Refused extends Exception {
        Refused(String reason) {
            super(reason);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        ScoreServer board = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", board::handle);
        server.start();
        System.out.println("score server stand-in listening on localhost:" + port);
    }

    void handle(HttpExchange exchange) throws IOException {
        List<String> fields = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine())
                fields.add(line);
        }
        int status = 200;
        String answer;
        try {
            String command = exchange.getRequestURI().getPath().replace("/", "");
            synchronized (this) {
                answer = "OK\n" + answer(command, fields);
            }
        } catch (Refused e) {
            status = 400;
            answer = "REFUSED " + e.getMessage() + "\n";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    String answer(String command, List<String> fields) throws Refused {
        switch (command) {
            case "register": {
                String id = field(fields, 0), game = field(fields, 1), name = field(fields, 2);
                if (id.isEmpty() || name.isEmpty())
                    throw new Refused("an id and a name are needed");
                if (!"1".equals(field(fields, 3)) && names.containsKey(game + "/" + id))
                    throw new Refused("id " + id + " is taken");
                if (!name.equals(id) || !names.containsKey(game + "/" + id))
                    names.put(game + "/" + id, name);
                return "";
            }
            case "score": {
                String id = field(fields, 0), game = field(fields, 1);
                if (!names.containsKey(game + "/" + id))
                    throw new Refused("id " + id + " is not registered");
                try {
                    scores.add(new Score(game, id, Integer.parseInt(field(fields, 2)), System.currentTimeMillis()));
                } catch (NumberFormatException e) {
                    throw new Refused("the score is not a number");
                }
                return "";
            }
            case "boards": {
                String game = field(fields, 0), id = field(fields, 1);
                StringBuilder boards = new StringBuilder();
                int rank = 0;
                for (int days : new int[]{1, 7, 30}) {
                    List<Score> board = board(game, days);
                    if (days == 1)
                        for (int i = 0; i < board.size(); i++)
                            if (board.get(i).id.equals(id))
                                rank = i + 1;
                    int rows = Math.min(25, board.size());
                    boards.append(rows).append('\n');
                    for (Score s : board.subList(0, rows))
                        boards.append(names.get(game + "/" + s.id)).append('\t').append(s.score).append('\n');
                }
                return rank + "\n" + boards;
            }
            default:
                throw new Refused("no such command: " + command);
        }
    }

    // the best score of each id submitted in the last days, best first (earlier first on a tie)
    List<Score> board(String game, int days) {
        long since = System.currentTimeMillis() - days * DAY;
        Map<String, Score> best = new HashMap<>();
        for (Score s : scores) {
            if (!s.game.equals(game) || s.time < since)
                continue;
            Score kept = best.get(s.id);
            if (kept == null || s.score > kept.score)
                best.put(s.id, s);
        }
        List<Score> board = new ArrayList<>(best.values());
        board.sort((a, b) -> a.score != b.score ? b.score - a.score : Long.compare(a.time, b.time));
        return board;
    }

    static String field(List<String> fields, int index) {
        return index < fields.size() ? fields.get(index).trim() : "";
    }
}
