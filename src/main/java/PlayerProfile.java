import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Client of the online high-score server, run on GunRun's connection thread. The server's address
 * is the MIDlet's GunRun-Score-Server attribute. Each request posts its fields, one a line, to a
 * command path (register, score, boards); the answer starts with the line OK, and anything else is
 * a refusal.
 */
public final class PlayerProfile {
    public GunRun                        game;
    public String                        gameId;

    public PlayerProfile(GunRun game) {
        this.game = game;
    }
    /**
     * Registers the id under the name, or renames it when registered is 1. On success the id is
     * stored and saved in the settings, so later runs reuse it; otherwise the "Unable to connect"
     * screen shows and the result is false.
     */
    public boolean register(String id, String gameId, String name, int registered) {
        this.gameId = gameId;
        try {
            request("register", id + "\n" + gameId + "\n" + name + "\n" + registered + "\n");
        } catch (Exception _ex) {
            connectionFailed();
            return false;
        }
        game.settings.playerId = id;
        game.settings.save();
        return true;
    }
    /**
     * High Scores, Server: fetches the three boards and shows them with no row highlighted.
     */
    public void fetchBoards() throws IOException {
        readBoards(request("boards", gameId + "\n\n"));
        game.canvas.highlightRank = -1;
        show((byte) 17);
    }
    /**
     * Sends the last game's score under the id, then shows the boards with the id's rank.
     */
    public void submitScore(String id) throws IOException {
        request("score", id + "\n" + gameId + "\n" + game.canvas.finalScore + "\n");
        game.canvas.highlightRank = readBoards(request("boards", gameId + "\n" + id + "\n"));
        show((byte) 17);
    }
    public void connectionFailed() {
        show((byte) 21);
    }
    private void show(byte state) {
        GunRun.state = state;
        game.display.setCurrent(game.canvas);
        game.canvas.repaint();
    }
    /**
     * The boards answer is the id's 1-based rank on the daily board (0 for none), then the daily,
     * weekly and monthly boards, each its row count followed by its rows. Fills the canvas's three
     * Vectors and returns the rank.
     */
    private int readBoards(String answer) {
        Vector lines = new Vector();
        int start = 0;
        for (int end = answer.indexOf('\n'); end >= 0; end = answer.indexOf('\n', start)) {
            lines.addElement(answer.substring(start, end));
            start = end + 1;
        }
        int line = 0;
        int rank = Integer.parseInt((String) lines.elementAt(line++));
        Vector[] boards = new Vector[3];
        for (int board = 0; board < 3; board++) {
            boards[board] = new Vector();
            int count = Integer.parseInt((String) lines.elementAt(line++));
            for (int i = 0; i < count; i++)
                boards[board].addElement(new ScoreEntry((String) lines.elementAt(line++)));
        }
        game.canvas.dailyScores   = boards[0];
        game.canvas.weeklyScores  = boards[1];
        game.canvas.monthlyScores = boards[2];
        return rank;
    }
    // posts the fields and returns the answer after its OK line
    private String request(String command, String fields) throws IOException {
        HttpConnection connection = (HttpConnection) Connector.open(game.getAppProperty("GunRun-Score-Server") + command);
        try {
            connection.setRequestMethod(HttpConnection.POST);
            OutputStream out = connection.openOutputStream();
            out.write(fields.getBytes("UTF-8"));
            out.close();
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read())
                bytes.write(b);
            in.close();
            String answer = new String(bytes.toByteArray(), "UTF-8");
            if (connection.getResponseCode() != HttpConnection.HTTP_OK || !answer.startsWith("OK\n"))
                throw new IOException(answer);
            return answer.substring(3);
        } finally {
            connection.close();
        }
    }
}
