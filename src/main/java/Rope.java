import javax.microedition.lcdui.Graphics;

/**
 * The automatic shot. GameCanvas.beginRope fires it along the gun's aim whenever it is not
 * active, and run() calls advance() every fireInterval ticks to end it, so that interval is the
 * fire rate.
 */
public final class Rope {
    public boolean                       active;
    public GameCanvas                    canvas;
    public int                           startX;
    public int                           startY;
    public int                           aimX;
    public int                           aimY;

    public Rope() {
        active = false;
    }
    /**
     * Starts a shot from the gun toward the aim point. direction is the aim, 1 for aimUpMost
     * through 8 for aimDownMost; the path itself is given by the two points.
     */
    public void fire(int startX, int startY, int aimX, int aimY, byte direction, GameCanvas canvas) {
        this.canvas = canvas;
        this.startX = startX;
        this.startY = startY;
        this.aimX   = aimX;
        this.aimY   = aimY;
        active      = true;
        canvas.shotCount++;
    }
    public void draw(Graphics g) {
        if (canvas.whiteTheme)
            g.setColor(255, 255, 255);
        else
            g.setColor(0);
        g.drawLine(startX, startY, aimX, aimY);
    }
    public void advance() {
        active = false;
    }
}
