import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Play, pause, game over, the local list with played scores and the cheat code, on one start of
 * the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    static GameCanvas canvas;

    @Test
    public void a_playScrollsTheWorldAndTheControlsWork() {
        GunRun game = Phone.start();
        canvas = game.canvas;
        Phone.answerSound(-7);
        Phone.menuRow(1);
        Phone.press(-5);
        assertEquals(7, GunRun.state);
        // the first run stops on the instructions until OK
        Phone.await("the instructions", () -> GunRun.state == 20, 30000);
        Phone.press(-6);
        assertFalse(canvas.firstRun);
        assertEquals(5, GunRun.state);

        // the ground scrolls, its first points leave and new ones keep coming
        TerrainPoint first = (TerrainPoint) canvas.terrainPoints.elementAt(0);
        Phone.await("the first point to leave", () -> canvas.terrainPoints.indexOf(first) < 0, 10000);
        Phone.sleep(1000);
        assertTrue(canvas.terrainPoints.size() >= 24);
        assertTrue(canvas.clouds.size() >= 24);
        assertTrue(canvas.distanceScore > 0);

        // the gun fires by itself
        int shots = canvas.shotCount;
        Phone.sleep(1000);
        assertTrue(canvas.shotCount > shots);
        // a raised gun level's shorter interval, met with the timer already at it, does not stall the gun
        Phone.await("the timer at 4", () -> canvas.fireTimer == 4, 3000);
        canvas.gunLevel = 2;
        shots = canvas.shotCount;
        Phone.sleep(1000);
        assertTrue(canvas.shotCount > shots);

        // FIRE jumps, a second press in the air double-jumps, and the player lands again
        int groundY = canvas.playerY;
        Phone.press(-5);
        assertSame("JUMP", canvas.playerState);
        Phone.press(Canvas.KEY_NUM5);
        assertSame("DOUBLEJUMP", canvas.playerState);
        Phone.await("the double jump's height", () -> canvas.playerY <= 20 || !canvas.doubleJumping, 3000);
        assertTrue(canvas.playerY < groundY - 40);
        Phone.await("the landing", () -> canvas.playerState == "WALK", 5000);

        // right and left move the player
        int x = canvas.playerX;
        Phone.hold(Canvas.KEY_NUM6);
        Phone.sleep(500);
        Phone.release(Canvas.KEY_NUM6);
        assertTrue(canvas.playerX > x);
        x = canvas.playerX;
        Phone.hold(Phone.key(Canvas.LEFT));
        Phone.sleep(500);
        Phone.release(Phone.key(Canvas.LEFT));
        assertTrue(canvas.playerX < x);

        // up steps the aim to its top, down to its bottom, and * recentres it
        Phone.hold(Canvas.KEY_NUM2);
        Phone.sleep(800);
        Phone.release(Canvas.KEY_NUM2);
        assertTrue(canvas.aimUpMost && !canvas.aimForward);
        Phone.hold(Phone.key(Canvas.DOWN));
        Phone.sleep(1500);
        Phone.release(Phone.key(Canvas.DOWN));
        assertTrue(canvas.aimDownMost && !canvas.aimUpMost);
        Phone.press(Canvas.KEY_STAR);
        assertTrue(canvas.aimForward && !canvas.aimDownMost);

        // every 704 ticks the level rises and says so
        canvas.distanceTravelled = 700;
        Phone.await("level 2", () -> canvas.level == 2 && canvas.levelMessageShown, 3000);
        assertEquals(0, canvas.distanceTravelled / 100);
    }

    @Test
    public void b_pauseShowsCountersChangesSoundAndLeavesOrResumes() throws Exception {
        GunRun game = Phone.game;
        Phone.press(-7);
        Phone.await("the pause screen", () -> GunRun.state == 11, 3000);
        int distance = canvas.distanceScore;
        Phone.sleep(500);
        assertEquals(distance, canvas.distanceScore);
        Phone.press(Phone.key(Canvas.RIGHT));
        assertTrue(canvas.soundOn);
        assertEquals(1, game.soundLevel);
        Phone.press(Phone.key(Canvas.LEFT));
        assertFalse(canvas.soundOn);
        assertEquals(0, game.soundLevel);
        // sound turned on here after a muted start resumes the game music, looping
        Phone.press(Phone.key(Canvas.RIGHT));
        Phone.press(-7);
        assertEquals(5, GunRun.state);
        Phone.await("the run to go on", () -> canvas.distanceScore > distance, 3000);
        Field loopCount = game.gamePlayer.getClass().getDeclaredField("iLoopCount");
        loopCount.setAccessible(true);
        assertEquals(-1, loopCount.getInt(game.gamePlayer));

        // hiding the canvas pauses too
        Phone.await("the resume to settle", () -> !canvas.flashPending, 3000);
        game.display.setCurrent(game.registerForm);
        Phone.sleep(300);
        game.display.setCurrent(canvas);
        Phone.await("the pause screen", () -> GunRun.state == 11, 3000);
        // -6 asks "Exit current game?": -7 goes back to the pause screen, -6 to the main menu
        Phone.press(-6);
        assertEquals(12, GunRun.state);
        Phone.press(-7);
        Phone.await("the pause screen", () -> GunRun.state == 11, 3000);
        Phone.press(-6);
        Phone.press(-6);
        assertEquals(4, GunRun.state);
    }

    @Test
    public void c_gameOverTalliesThenRetriesOrStoresTheScoreLocally() {
        GunRun game = Phone.game;
        Phone.play();
        Phone.playUntilTheStats();
        Phone.await("the tally", () -> canvas.displayedScore > 0, 5000);
        // FIRE finishes the tally at once
        Phone.press(-5);
        assertEquals(canvas.finalScore, canvas.displayedScore);
        assertEquals(canvas.finalScore > 0, true);
        // -6 starts a new run
        Phone.press(-6);
        assertEquals(5, GunRun.state);
        assertEquals(3, canvas.lives);
        assertEquals(0, game.settings.scoreCount);
        // a run lost early with no coins tallies its distance once, on the stats screen
        Phone.await("some distance", () -> canvas.distanceScore > 0, 3000);
        canvas.lives = 0;
        Phone.await("the stats screen", () -> GunRun.state == 10, 5000);
        Phone.sleep(1000);
        assertFalse(canvas.scoringDown);
        assertEquals(canvas.finalScore, canvas.displayedScore);
        Phone.press(-6);
        assertEquals(5, GunRun.state);

        Phone.playUntilTheStats();
        int score = canvas.finalScore;
        Phone.press(-7);
        assertEquals(18, GunRun.state);
        Calendar today = Calendar.getInstance();
        String date = today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR);
        assertEquals(1, game.settings.scoreCount);
        assertEquals(date, canvas.scoreNames[0]);
        assertEquals(score, canvas.scoreValues[0]);
        Phone.press(-7);
        assertEquals(4, GunRun.state);
    }

    @Test
    public void d_localListShowsPlayedScoresBestFirstTenAPage() {
        GunRun game = Phone.game;
        int played = game.settings.scores[0];
        for (int i = 0; i < 11; i++)
            game.settings.addScore("1/1/2026", i);
        Phone.menuRow(5);
        Phone.press(-5);
        Phone.press(-5);
        assertEquals(6, GunRun.state);
        assertEquals(1, canvas.localScorePage);
        Phone.sleep(300);
        assertEquals(Math.max(played, 10), canvas.scoreValues[0]);
        for (int i = 1; i < 12; i++)
            assertTrue(canvas.scoreValues[i - 1] >= canvas.scoreValues[i]);
        Phone.press(Phone.key(Canvas.DOWN));
        assertEquals(2, canvas.localScorePage);
        Phone.press(Phone.key(Canvas.DOWN));
        assertEquals(2, canvas.localScorePage);
        Phone.press(Phone.key(Canvas.UP));
        assertEquals(1, canvas.localScorePage);
        Phone.press(-7);
        assertEquals(16, GunRun.state);
        Phone.press(-7);
        assertEquals(4, GunRun.state);
    }

    @Test
    public void e_cheatCodeMakesContactsCostNoLife() {
        Phone.menuRow(2);
        int[] code = {Canvas.KEY_NUM5, Canvas.KEY_NUM2, Canvas.KEY_NUM7, Canvas.KEY_NUM5, Canvas.KEY_NUM9};
        for (int i = 0; i < code.length; i++)
            Phone.press(code[i]);
        assertEquals(4, GunRun.state);
        assertTrue(canvas.cheatEntered);
        Phone.play();
        // aimed up the gun misses, and a live enemy walks into the player
        Phone.hold(Canvas.KEY_NUM2);
        Phone.await("a contact", () -> {
            Vector enemies = (Vector) canvas.enemies.clone();
            for (int i = 0; i < enemies.size(); i++) {
                Enemy enemy = (Enemy) enemies.elementAt(i);
                if (enemy.alive && !canvas.hurt && !canvas.whiteTheme
                        && enemy.x <= canvas.playerX + canvas.playerWidth - 10 && enemy.x + enemy.width >= canvas.playerX
                        && enemy.y <= canvas.playerY + canvas.playerHeight && enemy.y + enemy.height >= canvas.playerY)
                    return true;
            }
            return false;
        }, 90000);
        Phone.sleep(500);
        Phone.release(Canvas.KEY_NUM2);
        assertTrue(canvas.lives >= 3);
    }
}
