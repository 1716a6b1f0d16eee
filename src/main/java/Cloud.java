/**
 * One of the background bars, drawn by GameCanvas.drawCloud as a 24 px wide slice of barsImage.
 */
public final class Cloud {
    public GameCanvas                    canvas;
    public int                           x;
    public int                           y;
    public int                           type;

    public Cloud(GameCanvas canvas, int x, int y, int type) {
        this.canvas = canvas;
        this.x      = x;
        this.y      = y;
        this.type   = type;
    }
    /**
     * Moves the bar left; once it is past the left edge it leaves the list, and the bar that takes
     * its place, which would miss this pass of the caller's loop, is scrolled here.
     */
    public void scroll(int speed) {
        x -= speed;
        if (x + 24 < 0) {
            int index = canvas.clouds.indexOf(this);
            canvas.clouds.removeElementAt(index);
            if (index < canvas.clouds.size())
                ((Cloud) canvas.clouds.elementAt(index)).scroll(speed);
        }
    }
}
