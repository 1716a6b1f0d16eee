/*
 * Checks the screens from start-up to the main menu and the menu's Help, About and local score
 * screens. All tests share one start of the MIDlet and run in name order. Each test begins on the
 * screen the previous one left, so renaming or reordering the methods breaks them. Only a_ starts
 * the phone; the rest reach the game through Phone.game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The start, the sound prompt, the menu, Help, About and the empty local list, on one start of
 * the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    @Test
    public void a_startShowsIntroSplashJumpScreenThenSoundPrompt() {
        GunRun game = Phone.start();
        Vector states = new Vector();
        // A state is recorded only when it differs from the last recorded one, so the list gives
        // the order of screens, not how long each lasted.
        Phone.await("the Play Sound? prompt", () -> {
            if (states.isEmpty() || !states.lastElement().equals(GunRun.state))
                states.addElement(GunRun.state);
            return GunRun.state == 3 && game.canvas.promptLoad;
        }, 40000);
        assertEquals("[14, 1, 22, 3]", states.toString());
        // the splash bar ran to its end, and the intro frames are freed
        assertTrue(game.canvas.splashTicks > 26);
        assertEquals(null, game.canvas.miniclipFrames[0]);
        assertTrue(game.canvas.yesButton != null && game.canvas.noButton != null);
    }

    @Test
    public void b_soundOnAtTheSavedLevelThenTheSoundRowSetsIt() {
        GunRun game = Phone.game;
        // Answering -6 at the prompt turns sound on.
        Phone.press(-6);
        Phone.await("the main menu", () -> GunRun.state == 4, 5000);
        assertTrue(game.canvas.soundOn);
        // nothing was saved yet, so the level is 2
        assertEquals(2, game.soundLevel);
        Phone.await("the menu music", () -> game.menuPlayer != null && game.menuPlayer.getState() == Player.STARTED, 5000);
        // Volume is 33 per sound level: level 2 gives 66, level 3 gives 99 and level 1 gives 33.
        assertEquals(66, game.volume);

        Phone.menuRow(2);
        Phone.press(Phone.key(Canvas.RIGHT));
        assertEquals(3, game.soundLevel);
        assertEquals(99, game.volume);
        // The level stops at 3, so a second Right leaves it unchanged.
        Phone.press(Phone.key(Canvas.RIGHT));
        assertEquals(3, game.soundLevel);
        // Three Lefts take the level from 3 to 0, and level 0 turns the sound off. Right from 0
        // turns it back on at level 1.
        for (int i = 0; i < 3; i++)
            Phone.press(Phone.key(Canvas.LEFT));
        assertEquals(0, game.soundLevel);
        assertFalse(game.canvas.soundOn);
        Phone.press(Phone.key(Canvas.RIGHT));
        assertTrue(game.canvas.soundOn);
        assertEquals(1, game.soundLevel);
        assertEquals(33, game.volume);
    }

    @Test
    public void c_menuRowsWrapAndFireFiveOrLeftSoftKeyOpensThem() {
        GunRun game = Phone.game;
        Phone.menuRow(1);
        // Up from row 1 wraps to row 6, and Down from row 6 wraps back to row 1.
        Phone.press(Phone.key(Canvas.UP));
        assertEquals(6, game.canvas.menuIndex);
        Phone.press(Phone.key(Canvas.DOWN));
        assertEquals(1, game.canvas.menuIndex);

        // Rows 3, 4 and 5 are opened by -5, KEY_NUM5 and -6 in turn to show that all three keys
        // work. -7 leads back each time, from state 16 to the menu.
        Phone.menuRow(3);
        Phone.press(-5);
        assertEquals(9, GunRun.state);
        Phone.press(-7);
        Phone.menuRow(4);
        Phone.press(Canvas.KEY_NUM5);
        assertEquals(8, GunRun.state);
        Phone.press(-7);
        Phone.menuRow(5);
        Phone.press(-6);
        assertEquals(16, GunRun.state);
        Phone.press(-7);
        assertEquals(4, GunRun.state);
    }

    @Test
    public void d_helpPagesDownAndUpAndGoesBack() {
        GunRun game = Phone.game;
        Phone.menuRow(3);
        Phone.press(-5);
        assertEquals(9, GunRun.state);
        assertEquals("Help", game.canvas.boxLabel);
        assertTrue(new String(game.canvas.textChars).startsWith("CONTROLS|Firing is automatic"));
        assertTrue(game.canvas.pageLines.size() > game.canvas.linesPerPage);
        // Each Down scrolls by exactly one line until lastPage is set. After that, a further Down
        // does nothing, and Up moves back one line and clears lastPage.
        int steps = 0;
        while (!game.canvas.lastPage) {
            Phone.press(Phone.key(Canvas.DOWN));
            steps++;
            assertEquals(steps, game.canvas.firstVisibleLine);
        }
        Phone.press(Phone.key(Canvas.DOWN));
        assertEquals(steps, game.canvas.firstVisibleLine);
        Phone.press(Phone.key(Canvas.UP));
        assertEquals(steps - 1, game.canvas.firstVisibleLine);
        assertFalse(game.canvas.lastPage);
        Phone.press(-7);
        assertEquals(4, GunRun.state);
    }

    @Test
    public void e_aboutShowsNameAndVersionAndGoesBack() {
        GunRun game = Phone.game;
        Phone.menuRow(4);
        Phone.press(-5);
        assertEquals(8, GunRun.state);
        assertEquals("About", game.canvas.boxLabel);
        String text = new String(game.canvas.textChars);
        assertTrue(text, text.startsWith("GunRun|Version 1.0.0|"));
        Phone.press(-7);
        assertEquals(4, GunRun.state);
    }

    @Test
    public void f_localListWithNoScores() {
        GunRun game = Phone.game;
        Phone.menuRow(5);
        Phone.press(-5);
        // The first -5 opens state 16 and the second opens the local list, state 6. With no saved
        // scores, the list's first name is null and Down cannot leave page 0.
        Phone.press(-5);
        assertEquals(6, GunRun.state);
        Phone.await("the list to be drawn", () -> game.canvas.localScorePage == 0, 2000);
        assertEquals(null, game.canvas.scoreNames[0]);
        Phone.press(Phone.key(Canvas.DOWN));
        assertEquals(0, game.canvas.localScorePage);
        Phone.press(-7);
        assertEquals(16, GunRun.state);
    }
}
