/*
 * Starts the MIDlet, sets the sound level to 3, plays once past the first-run instructions, leaves
 * the run, writes a score and a player id straight into the settings, then exits from the menu. It
 * restarts on the same phone and checks that all of these came back from the stored settings. It
 * also checks that a second start shows no instructions and goes straight into a run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit and the muted start, across two starts of the MIDlet on one phone. */
public class ExitTest {
    /**
     * On row 6, the first -6 only sets canvas.menuOpen. The second press ends the MIDlet, which
     * the wait detects once the current MIDlet is no longer a GunRun.
     */
    static void exitFromTheMenu() {
        Phone.menuRow(6);
        Phone.press(-6);
        assertTrue(Phone.game.canvas.menuOpen);
        Phone.press(-6);
        Phone.await("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GunRun), 3000);
    }

    @Test
    public void exitSavesTheLevelInstructionsScoresAndIdForTheNextStart() {
        GunRun game = Phone.start();
        Phone.answerSound(-6);
        Phone.menuRow(2);
        // Right on row 2 raises the level from the default 2 to 3, so the restart can tell a saved
        // level from the default one.
        Phone.press(Phone.key(Canvas.RIGHT));
        assertEquals(3, game.soundLevel);
        // the first run's instructions are dismissed
        Phone.play();
        Phone.press(-7);
        Phone.await("the pause screen", () -> GunRun.state == 11, 3000);
        Phone.press(-6);
        Phone.press(-6);
        // These go into the settings object directly, so the exit is the only thing that can carry
        // them to the next start.
        game.settings.addScore("2/3/2026", 140);
        game.settings.playerId = "kq307";
        exitFromTheMenu();

        GunRun next = Phone.restart();
        assertNotSame(game, next);
        assertEquals(3, next.settings.savedVolume);
        assertEquals(3, next.soundLevel);
        // firstRun is false only if the earlier play stored the instructions as seen.
        assertFalse(next.canvas.firstRun);
        assertEquals(1, next.settings.scoreCount);
        assertEquals("2/3/2026", next.settings.names[0]);
        assertEquals(140, next.settings.scores[0]);
        assertEquals("kq307", next.settings.playerId);
        assertTrue(next.settings.isRegistered());

        // -7 at "Play Sound?" opens the menu muted
        Phone.answerSound(-7);
        assertFalse(next.canvas.soundOn);
        assertEquals(0, next.soundLevel);
        // no instructions this time
        Phone.menuRow(1);
        Phone.press(-5);
        // Without instructions, Play reaches state 5 directly. The half-second pause then checks
        // that the game stays in it.
        Phone.await("the run", () -> GunRun.state == 5 && next.canvas.needsRedraw, 30000);
        Phone.sleep(500);
        assertEquals(5, GunRun.state);
    }
}
