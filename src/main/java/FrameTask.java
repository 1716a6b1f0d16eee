import java.util.TimerTask;

/**
 * The canvas's frame timer: each run is one tick of GameCanvas.run().
 */
public final class FrameTask extends TimerTask {
    public GameCanvas                    canvas;

    public FrameTask(GameCanvas canvas) {
        this.canvas = canvas;
    }
    public final void run() {
        canvas.run();
    }
}
