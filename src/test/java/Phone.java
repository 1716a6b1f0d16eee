import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs GunRun on MicroEmulator, headless and in this JVM, as the phone would: started by its
 * class, with the jar's own manifest attributes, keys sent through the emulator's display.
 */
final class Phone {
    static GunRun game;

    static GunRun start() {
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system",
                "--propertiesjad", "src/main/manifest/MANIFEST.MF", "GunRun"});
        game = (GunRun) MIDletBridge.getCurrentMIDlet();
        return game;
    }

    /** Starts the MIDlet anew on the same phone: its record stores are kept. */
    static GunRun restart() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        game = (GunRun) MIDletBridge.getCurrentMIDlet();
        return game;
    }

    /** Waits through the intro, splash and jump screens and answers "Play Sound?". */
    static void answerSound(int softKey) {
        await("the Play Sound? prompt", () -> GunRun.state == 3 && game.canvas.promptLoad, 40000);
        press(softKey);
        await("the main menu", () -> GunRun.state == 4, 5000);
    }

    static int key(int gameAction) {
        return game.canvas.getKeyCode(gameAction);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a key once the canvas takes input again after a screen change. */
    static void press(int keyCode) {
        hold(keyCode);
        release(keyCode);
    }

    static void hold(int keyCode) {
        await("the canvas to take keys", () -> game.display.getCurrent() == game.canvas
                && !game.canvas.transitionFlag && !game.canvas.flashPending, 5000);
        display().keyPressed(keyCode);
        sleep(150);
    }

    static void release(int keyCode) {
        display().keyReleased(keyCode);
        sleep(150);
    }

    /** Moves the main menu's cursor to a row with the down key. */
    static void menuRow(int row) {
        for (int i = 0; i < 6 && game.canvas.menuIndex != row; i++)
            press(key(Canvas.DOWN));
        if (game.canvas.menuIndex != row)
            throw new AssertionError("the menu cursor does not reach row " + row);
    }

    /** Chooses Play and waits through the loading screen into the run. */
    static void play() {
        menuRow(1);
        press(-5);
        await("the run", () -> GunRun.state == 5 && game.canvas.needsRedraw || GunRun.state == 20, 30000);
        if (GunRun.state == 20)
            press(-6);
        await("the run", () -> GunRun.state == 5 && game.canvas.needsRedraw, 5000);
    }

    /** Aims up, so the gun misses, and lets the enemies take the lives, up to the stats screen. */
    static void playUntilTheStats() {
        hold(Canvas.KEY_NUM2);
        await("the last life to go", () -> game.canvas.lives == 0, 120000);
        release(Canvas.KEY_NUM2);
        await("the flash", () -> GunRun.state == 13, 5000);
        await("the stats screen", () -> GunRun.state == 10, 5000);
    }

    static void await(String what, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what + " (state " + GunRun.state + " t " + game.canvas.transitionFlag + " f " + game.canvas.flashPending + ")");
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
