/*
 * Runs the game's online score boards and score submission against a local score server on port
 * 8765. The server is started from a single Java source file as a child process, and the game is
 * started once on the emulator. The tests share that server process, the one game and its record
 * stores, so they run in name order: a fills the server and reads the boards, b submits under one
 * player id and restarts the game, and c kills the server and then starts it again. Other players'
 * games are posted to the server directly over HTTP.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The online boards and score submission against the stand-in score server, started here on the
 * manifest's port.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineTest {
    /**
     * Replaced by c when it restarts the server, so the class teardown stops whichever process was
     * started last.
     */
    static Process server;
    /**
     * Reassigned in b after the restart, because the new MIDlet instance has its own canvas.
     */
    static GameCanvas canvas;

    @BeforeClass
    public static void startTheServerAndTheGame() throws Exception {
        startTheServer();
        canvas = Phone.start().canvas;
        Phone.answerSound(-7);
    }

    static void startTheServer() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The java launcher runs the source file directly. stderr is merged into stdout, and both
        // go to target/score-server.log.
        server = new ProcessBuilder(java, "stubs/ScoreServer.java", "8765").redirectErrorStream(true).redirectOutput(new File("target/score-server.log")).start();
        // The server counts as up once a socket connects to its port. The 30 s allows for the
        // source being compiled before it listens.
        Phone.await("the score server", () -> {
            try (Socket socket = new Socket("localhost", 8765)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        }, 30000);
    }

    @AfterClass
    public static void stopTheServer() {
        server.destroy();
    }

    // another player's game, sent straight to the server
    static void post(String command, String fields) throws Exception {
        // Writing a body after setDoOutput makes this a POST. The fields are newline-separated
        // lines, and any reply other than 200 fails the calling test.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8765/" + command).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(fields.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    static void openServerBoards() {
        // From main-menu row 5, a select with no down key opens the local list (see PlayTest). The
        // down key picks the entry below it, the server boards.
        Phone.menuRow(5);
        Phone.press(-5);
        Phone.press(Phone.key(Canvas.DOWN));
        Phone.press(-5);
    }

    @Test
    public void a_serverBoardsSwitchTabsAndPageRanks() throws Exception {
        // Player i scores i*10, so Player23 leads with 230 and Player1 is last with 10.
        for (int i = 1; i <= 23; i++) {
            post("register", "p" + i + "\nGUNRUN\nPlayer" + i + "\n0\n");
            post("score", "p" + i + "\nGUNRUN\n" + i * 10 + "\n");
        }
        // p1 then posts a lower 5. Rank 23 still shows 10 (checked below), so a lower resubmission
        // does not replace a higher score.
        post("score", "p1\nGUNRUN\n5\n");
        openServerBoards();
        Phone.await("the boards", () -> GunRun.state == 17, 10000);
        assertTrue(Phone.game.settings.isRegistered());
        // This visit submitted nothing, so no own row is marked.
        assertEquals(-1, canvas.highlightRank);
        assertEquals(23, canvas.dailyScores.size());
        assertEquals(23, canvas.monthlyScores.size());
        ScoreEntry best = (ScoreEntry) canvas.dailyScores.elementAt(0);
        assertEquals("Player23", best.name);
        assertEquals(230, best.getScore(0));
        assertEquals(10, ((ScoreEntry) canvas.dailyScores.elementAt(22)).getScore(0));

        // The three tabs wrap around: right from 0 gives 1, two more rights give 0 again, and left
        // from 0 gives 2.
        Phone.press(Phone.key(Canvas.RIGHT));
        assertEquals(1, canvas.scoreTab);
        Phone.press(Phone.key(Canvas.RIGHT));
        Phone.press(Phone.key(Canvas.RIGHT));
        assertEquals(0, canvas.scoreTab);
        Phone.press(Phone.key(Canvas.LEFT));
        assertEquals(2, canvas.scoreTab);
        // 23 rows make pages 0 to 2. Down on the last page stays at 2, and up goes back to 1.
        for (int page = 1; page <= 2; page++) {
            Phone.press(Phone.key(Canvas.DOWN));
            assertEquals(page, canvas.scoreTabPage);
        }
        Phone.press(Phone.key(Canvas.DOWN));
        assertEquals(2, canvas.scoreTabPage);
        Phone.press(Phone.key(Canvas.UP));
        assertEquals(1, canvas.scoreTabPage);
        Phone.press(-7);
        assertEquals(16, GunRun.state);
        Phone.press(-7);
        assertEquals(4, GunRun.state);
    }

    /**
     * After reading the alert's text, the form is made current again, so the next call or submit
     * finds the form showing.
     */
    static String alertAfterSubmitting(String name) {
        GunRun game = Phone.game;
        // Each call waits here until the form is showing.
        Phone.await("the form", () -> game.display.getCurrent() == game.registerForm, 3000);
        game.registerNameField.setString(name);
        // The command goes through the emulator's display, as a soft-key choice on the phone
        // would.
        Phone.display().commandAction(game.registerSubmit, game.registerForm);
        Phone.await("the alert", () -> game.display.getCurrent() instanceof Alert, 3000);
        Alert alert = (Alert) game.display.getCurrent();
        game.display.setCurrent(game.registerForm);
        return alert.getString();
    }

    @Test
    public void b_submitAfterAGameShowsTheOwnRowAndKeepsTheId() {
        GunRun game = Phone.game;
        String id = game.settings.playerId;
        Phone.play();
        Phone.playUntilTheStats();
        Phone.press(-7);
        assertEquals(18, GunRun.state);
        Phone.press(-6);
        assertSame(game.registerForm, game.display.getCurrent());
        assertEquals("Your Name is blank.", alertAfterSubmitting("  "));
        assertEquals("Numeric values are not Allowed.", alertAfterSubmitting("Ann2"));
        game.registerNameField.setString("Ann");
        Phone.display().commandAction(game.registerSubmit, game.registerForm);
        Phone.await("the boards", () -> GunRun.state == 17, 10000);
        assertEquals("Ann", game.playerName);
        // The rank is 1-based, so the row sits at index rank - 1.
        int rank = canvas.highlightRank;
        ScoreEntry own = (ScoreEntry) canvas.dailyScores.elementAt(rank - 1);
        assertEquals("Ann", own.name);
        assertEquals(canvas.finalScore, own.getScore(0));
        // The player id stays the same after a submission.
        assertEquals(id, game.settings.playerId);
        Phone.press(-7);
        assertEquals(4, GunRun.state);

        // Cancel goes to the main menu
        Phone.play();
        // One life shortens the run to the stats screen.
        canvas.lives = 1;
        Phone.playUntilTheStats();
        Phone.press(-7);
        Phone.press(-6);
        Phone.display().commandAction(game.registerCancel, game.registerForm);
        assertEquals(4, GunRun.state);
        Phone.await("the menu to show", () -> game.display.getCurrent() == canvas, 3000);

        // a second submission under the same id: one row, the best score
        int best = Math.max(canvas.finalScore, own.getScore(0));
        Phone.play();
        canvas.lives = 1;
        Phone.playUntilTheStats();
        // The second run's score joins the expected best.
        best = Math.max(best, canvas.finalScore);
        Phone.press(-7);
        Phone.press(-6);
        game.registerNameField.setString("Ann B");
        Phone.display().commandAction(game.registerSubmit, game.registerForm);
        // Also waits for the own row to be marked, not only for the boards state.
        Phone.await("the boards", () -> GunRun.state == 17 && canvas.highlightRank > 0, 10000);
        assertEquals(id, game.settings.playerId);
        int rows = 0;
        // Only one row may start with "Ann", and it carries the new name "Ann B" and the best
        // score.
        for (int i = 0; i < canvas.dailyScores.size(); i++)
            if (((ScoreEntry) canvas.dailyScores.elementAt(i)).name.startsWith("Ann")) {
                rows++;
                assertEquals("Ann B", ((ScoreEntry) canvas.dailyScores.elementAt(i)).name);
                assertEquals(best, ((ScoreEntry) canvas.dailyScores.elementAt(i)).getScore(0));
            }
        assertEquals(1, rows);
        Phone.press(-7);

        // a new start still has the id
        Phone.menuRow(6);
        Phone.press(-6);
        Phone.press(-6);
        // The restart keeps the record stores, so the stored id survives it.
        assertEquals(id, Phone.restart().settings.playerId);
        canvas = Phone.game.canvas;
        // The restarted game asks about sound again before its main menu.
        Phone.answerSound(-7);

        // the boards still show the name the id was given
        openServerBoards();
        Phone.await("the boards", () -> GunRun.state == 17, 10000);
        boolean named = false;
        for (int i = 0; i < canvas.dailyScores.size(); i++)
            named |= ((ScoreEntry) canvas.dailyScores.elementAt(i)).name.equals("Ann B");
        assertTrue(named);
        Phone.press(-7);
        Phone.press(-7);
    }

    @Test
    public void c_withTheServerDownUnableToConnectThenOkToTheMenu() throws Exception {
        // waitFor makes sure the process has exited before the boards are requested.
        server.destroy();
        server.waitFor();
        openServerBoards();
        // State 21 is the "Unable to connect" screen, and the next key press returns to the main
        // menu.
        Phone.await("Unable to connect", () -> GunRun.state == 21, 10000);
        Phone.press(-6);
        assertEquals(4, GunRun.state);

        // with the server up again, a game submitted through the form sends its score
        startTheServer();
        Phone.play();
        canvas.lives = 1;
        Phone.playUntilTheStats();
        Phone.press(-7);
        Phone.press(-6);
        Phone.game.registerNameField.setString("Eve");
        Phone.display().commandAction(Phone.game.registerSubmit, Phone.game.registerForm);
        Phone.await("the boards", () -> GunRun.state == 17, 10000);
        // A positive rank shows that the score was sent to the server and the own row was found on
        // the boards.
        assertTrue(canvas.highlightRank > 0);
        ScoreEntry own = (ScoreEntry) canvas.dailyScores.elementAt(canvas.highlightRank - 1);
        assertEquals("Eve", own.name);
        assertEquals(canvas.finalScore, own.getScore(0));
    }
}
