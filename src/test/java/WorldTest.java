import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.IdentityHashMap;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The rules of the game world that play rests on, checked in a running game: objects put where
 * the player or the gun meets them, then the game's own loop acts on them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldTest {
    static GameCanvas canvas;

    @BeforeClass
    public static void startARun() {
        canvas = Phone.start().canvas;
        Phone.answerSound(-7);
        Phone.play();
    }

    // empties the lists, so nothing else on the screen scores or hurts for a few seconds
    static void quiet() {
        canvas.enemies.removeAllElements();
        canvas.birds.removeAllElements();
        canvas.powerUps.removeAllElements();
        Phone.await("the hurt window to end", () -> !canvas.hurt && canvas.invincibilityTicks == 0, 10000);
    }

    @Test
    public void a_groundPointsAndBarsLeaveOnlyPastTheLeftEdgeAndKeepTheirSpacing() {
        Phone.press(-7);
        Phone.await("the pause screen", () -> GunRun.state == 11, 3000);
        Vector points = canvas.terrainPoints;
        Vector bars = canvas.clouds;
        int pointsLeft = 0;
        for (int pass = 0; pass < 150; pass++) {
            IdentityHashMap before = new IdentityHashMap();
            for (int j = 0; j < points.size(); j++)
                before.put(points.elementAt(j), ((TerrainPoint) points.elementAt(j)).x);
            for (int j = 0; j < bars.size(); j++)
                before.put(bars.elementAt(j), ((Cloud) bars.elementAt(j)).x);
            int size = points.size();
            // the loops of GameCanvas.run()
            for (int j = 0; j < points.size(); j++)
                ((TerrainPoint) points.elementAt(j)).scroll(3);
            for (int j = 0; j < bars.size(); j++)
                ((Cloud) bars.elementAt(j)).scroll(3);
            pointsLeft += size - points.size();
            for (int j = 0; j < points.size(); j++)
                assertEquals((Integer) before.get(points.elementAt(j)) - 3, ((TerrainPoint) points.elementAt(j)).x);
            for (int j = 0; j < bars.size(); j++)
                assertEquals((Integer) before.get(bars.elementAt(j)) - 3, ((Cloud) bars.elementAt(j)).x);
            // the first segment still reaches the screen, and every bar is still on it
            assertTrue(((TerrainPoint) points.elementAt(1)).x >= -3);
            assertTrue(((Cloud) bars.elementAt(0)).x + 24 >= -3);
        }
        assertTrue(pointsLeft >= 3);
        Phone.press(-7);
        Phone.await("the ground to fill up again", () -> canvas.terrainPoints.size() == 25, 5000);
    }

    // the ground line's height at x
    static int groundAt(int x) {
        Vector points = (Vector) canvas.terrainPoints.clone();
        for (int j = 0; j + 1 < points.size(); j++) {
            TerrainPoint a = (TerrainPoint) points.elementAt(j);
            TerrainPoint b = (TerrainPoint) points.elementAt(j + 1);
            if (a.x <= x && b.x > x)
                return a.y + (b.y - a.y) * (x - a.x) / (b.x - a.x);
        }
        throw new AssertionError("no ground at " + x);
    }

    @Test
    public void b_thePlayerWalksOnTheGround() {
        // after the paused scrolling above, the player first settles on the new ground
        Phone.sleep(2000);
        int lowest = 220, highest = 0, near = 0;
        for (int i = 0; i < 50; i++) {
            Phone.sleep(100);
            // the feet rest on the ground under one of the player's edges; while the player
            // straddles two segments it keeps the last one's curve and may float a little
            int left = groundAt(canvas.playerX), right = groundAt(canvas.playerX + canvas.playerWidth);
            int feet = canvas.playerY + canvas.playerHeight;
            assertTrue("feet at " + feet + ", ground from " + left + " to " + right, feet >= Math.min(left, right) - 20 && feet <= Math.max(left, right) + 8);
            if (feet >= Math.min(left, right) - 5 && feet <= Math.max(left, right) + 5)
                near++;
            lowest = Math.min(lowest, canvas.playerY);
            highest = Math.max(highest, canvas.playerY);
        }
        assertTrue(near + " of 50 on the ground", near >= 40);
        assertTrue(highest > lowest);
    }

    // puts a pickup on the player and waits until the game has taken it and it has left
    static PowerUp pickUp(int kind) {
        PowerUp powerUp = new PowerUp(canvas, canvas.playerX, canvas.playerY - 4, kind);
        canvas.powerUps.addElement(powerUp);
        Phone.await("the pickup", () -> powerUp.collected, 3000);
        Phone.await("the pickup to leave", () -> canvas.powerUps.indexOf(powerUp) < 0, 3000);
        assertFalse(powerUp.active);
        return powerUp;
    }

    @Test
    public void c_eachPickupActsOnceThenLeaves() {
        quiet();
        // gun: every third one shortens the shot interval
        int gunLevel = canvas.gunLevel;
        for (int i = 0; i < 3; i++)
            pickUp(1);
        assertEquals(gunLevel + 1, canvas.gunLevel);
        assertEquals(0, canvas.gunPickups);
        Phone.await("the faster gun", () -> canvas.fireInterval == 4, 1000);

        // skull: whatever is on the screen dies
        Enemy onScreen = new Enemy(canvas, 150, 40, 0, 6, false);
        Enemy ahead = new Enemy(canvas, 400, 40, 0, 6, false);
        canvas.enemies.addElement(onScreen);
        canvas.enemies.addElement(ahead);
        pickUp(2);
        assertFalse(onScreen.alive);
        assertEquals(10, onScreen.hits);
        assertTrue(ahead.alive);
        canvas.enemies.removeAllElements();

        // heart: a life below three, and one for every three from three up
        canvas.lives = 2;
        pickUp(3);
        assertEquals(3, canvas.lives);
        pickUp(3);
        pickUp(3);
        assertEquals(4, canvas.lives);

        // star: the hurt window without the hurt
        pickUp(4);
        assertTrue(canvas.hurt);
        assertEquals(4, canvas.lives);

        // double star: the white run, faster, for 200 ticks
        pickUp(5);
        assertTrue(canvas.whiteTheme);
        Phone.await("the white run's speed", () -> canvas.scrollSpeed == 4 && canvas.fireInterval == 3, 1000);
        canvas.invincibleTicks = 190;
        Phone.await("the white run to end", () -> !canvas.whiteTheme, 3000);
        Phone.await("the speed to drop back", () -> canvas.scrollSpeed == 3 && canvas.fireInterval == 4, 1000);
    }

    @Test
    public void d_aBirdScoresFiveOnceThenLeaves() {
        quiet();
        int score = canvas.coinScore;
        Bird bird = new Bird(canvas, canvas.playerX, canvas.playerY - 4);
        canvas.birds.addElement(bird);
        Phone.await("the bird to leave", () -> canvas.birds.indexOf(bird) < 0, 3000);
        assertTrue(bird.collected);
        assertEquals(score + 5, canvas.coinScore);
    }

    // on flat ground, stands an enemy of a kind in the forward shot's way and waits for it to die
    static Enemy shootDown(int kind) {
        quiet();
        Vector points = (Vector) canvas.terrainPoints.clone();
        for (int j = 0; j < points.size(); j++)
            ((TerrainPoint) points.elementAt(j)).y = 140;
        Phone.press(Canvas.KEY_STAR);
        int score = canvas.coinScore;
        Enemy enemy = new Enemy(canvas, canvas.screenWidth - 20, 140, 0, kind, false);
        canvas.enemies.addElement(enemy);
        Phone.await("the enemy to die", () -> !enemy.alive, 5000);
        Phone.await("the enemy to be scored and leave", () -> canvas.enemies.indexOf(enemy) < 0, 5000);
        assertTrue(enemy.scored);
        assertEquals(4, enemy.blastFrame);
        enemy.kind = canvas.coinScore - score;
        return enemy;
    }

    @Test
    public void e_shotsKillAfterTheKindsHitsAndScoreByKindOnce() {
        Enemy first = shootDown(1);
        assertEquals(1, first.hits);
        assertEquals(5, first.kind);
        Enemy third = shootDown(3);
        assertEquals(2, third.hits);
        assertEquals(10, third.kind);
        Enemy sixth = shootDown(6);
        assertEquals(3, sixth.hits);
        assertEquals(50, sixth.kind);
    }

    @Test
    public void f_aContactCostsALifeThenEightyTicksOfBlinking() {
        quiet();
        int lives = canvas.lives;
        Phone.hold(Canvas.KEY_NUM2);
        canvas.enemies.addElement(new Enemy(canvas, canvas.playerX + 10, canvas.playerY + canvas.playerHeight, 0, 1, false));
        Phone.await("the hit", () -> canvas.hurt, 2000);
        Phone.release(Canvas.KEY_NUM2);
        assertEquals(lives - 1, canvas.lives);
        // within the window another contact costs nothing
        canvas.enemies.addElement(new Enemy(canvas, canvas.playerX + 10, canvas.playerY + canvas.playerHeight, 0, 1, false));
        long start = System.currentTimeMillis();
        Phone.await("the window to close", () -> !canvas.hurt, 10000);
        assertEquals(lives - 1, canvas.lives);
        // 80 ticks of at least 75 ms
        assertTrue(System.currentTimeMillis() - start > 5000);
    }

    @Test
    public void g_kindSevenLaunchesAMissileAtThePlayer() {
        quiet();
        int lives = canvas.lives;
        Phone.hold(Canvas.KEY_NUM2);
        Enemy enemy = new Enemy(canvas, canvas.screenWidth - 20, groundAt(canvas.screenWidth - 20), 0, 7, false);
        canvas.enemies.addElement(enemy);
        Phone.await("the missile", () -> enemy.missile.active, 2000);
        Phone.await("the missile's hit", () -> canvas.lives < lives, 5000);
        Phone.release(Canvas.KEY_NUM2);
        assertTrue(enemy.x > canvas.playerX + canvas.playerWidth);
    }

    @Test
    public void h_levelNineIsABonusLevelWithoutEnemies() {
        canvas.level = 8;
        canvas.distanceTravelled = 700;
        Phone.await("level 9", () -> canvas.level == 9, 2000);
        assertTrue(canvas.levelMessageShown);
        Phone.sleep(300);
        // pickups still come, and no enemy lives meanwhile
        Vector before = (Vector) canvas.powerUps.clone();
        Phone.await("a new pickup", () -> {
            Vector enemies = (Vector) canvas.enemies.clone();
            for (int j = 0; j < enemies.size(); j++)
                assertFalse(((Enemy) enemies.elementAt(j)).alive);
            for (int j = 0; j < canvas.powerUps.size(); j++)
                if (!before.contains(canvas.powerUps.elementAt(j)))
                    return true;
            return false;
        }, 40000);
    }
}
