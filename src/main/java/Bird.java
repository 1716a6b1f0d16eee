import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A money bird of a formation spawned by GameCanvas.spawnBirds. Touching an active one scores 5
 * in updateBirds; it then no longer counts and leaves.
 */
public final class Bird {
    public GameCanvas                    canvas;
    public int                           x;
    public int                           y;
    public int                           width;
    public int                           height;
    public boolean                       active;
    public boolean                       collected;

    public Bird(GameCanvas canvas, int x, int y) {
        this.canvas = canvas;
        this.x      = x;
        this.y      = y;
        active      = true;
        collected   = false;
        width       = canvas.moneyImage1.getWidth();
        height      = canvas.moneyImage1.getHeight();
    }
    /**
     * Moves the bird left. A collected one stops counting and, like one past the left edge, leaves
     * the list; the bird that takes its place, which would miss this pass of the caller's loop, is
     * scrolled here.
     */
    public void scroll(int speed) {
        x -= speed;
        if (collected || x + width < 0) {
            active = false;
            int index = canvas.birds.indexOf(this);
            canvas.birds.removeElementAt(index);
            if (index < canvas.birds.size())
                ((Bird) canvas.birds.elementAt(index)).scroll(speed);
        }
    }
    /**
     * The two money frames take turns, one while fourFrame is 0-1 and the other while it is 2-3,
     * from the white set under whiteTheme.
     */
    public void draw(Graphics g) {
        if (collected)
            return;
        Image image;
        if (canvas.fourFrame < 2)
            image = canvas.whiteTheme ? canvas.whiteMoneyImage1 : canvas.moneyImage1;
        else
            image = canvas.whiteTheme ? canvas.whiteMoneyImage2 : canvas.moneyImage2;
        g.drawImage(image, x, y, 20);
    }
}
