import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A pickup floating over the ground. Kinds as GameCanvas.updatePowerUps applies them: 1 gun, 2
 * skull, 3 heart, 4 star, 5 double star. Once collected it no longer counts, shows its pickup
 * frames and leaves.
 */
public final class PowerUp {
    public GameCanvas                    canvas;
    public int                           x;
    public int                           y;
    public int                           width;
    public int                           height;
    public int                           kind;
    public boolean                       active;
    public boolean                       collected;
    public int                           pickupFrame;
    public boolean                       usedUp;

    public PowerUp(GameCanvas canvas, int x, int y, int kind) {
        this.canvas = canvas;
        this.x      = x;
        this.y      = y;
        this.kind   = kind;
        active      = true;
        collected   = false;
        pickupFrame = 0;
        usedUp      = false;
        Image[] images = images();
        if (images != null) {
            width  = images[0].getWidth();
            height = images[0].getHeight();
        }
    }
    /**
     * The kind's image followed by its pickup frames, from the white set under whiteTheme.
     */
    private Image[] images() {
        boolean white = canvas.whiteTheme;
        switch (kind) {
            case 1:
                return white ? new Image[]{canvas.whiteGunImage} : new Image[]{canvas.gunPickupImage, canvas.gunPickupImage1};
            case 2:
                return white ? new Image[]{canvas.whiteSkullImage, canvas.whiteSkullImage1} : new Image[]{canvas.skullImage, canvas.skullImage1};
            case 3:
                return white ? new Image[]{canvas.whiteHeartImage, canvas.whiteHeartImage1, canvas.whiteHeartImage2} : new Image[]{canvas.heartImage, canvas.heartImage1, canvas.heartImage2};
            case 4:
                return white ? new Image[]{canvas.whiteStarImage, canvas.whiteStarImage1} : new Image[]{canvas.starImage, canvas.starImage1};
            case 5:
                return white ? new Image[]{canvas.whiteDoubleStarImage, canvas.whiteDoubleStarImage1} : new Image[]{canvas.doubleStarImage, canvas.doubleStarImage1};
            default:
                return null;
        }
    }
    /**
     * Moves the pickup left. A collected one stops counting at once; it leaves the list once its
     * pickup frames are shown or once it is past the left edge, and the pickup that takes its
     * place, which would miss this pass of the caller's loop, is scrolled here.
     */
    public void scroll(int speed) {
        x -= speed;
        if (collected)
            active = false;
        if (usedUp || x + width < 0) {
            int index = canvas.powerUps.indexOf(this);
            canvas.powerUps.removeElementAt(index);
            if (index < canvas.powerUps.size())
                ((PowerUp) canvas.powerUps.elementAt(index)).scroll(speed);
        }
    }
    public void draw(Graphics g) {
        Image[] images = images();
        if (images == null)
            return;
        if (!collected) {
            g.drawImage(images[0], x, y, 20);
        } else if (pickupFrame + 1 < images.length) {
            pickupFrame++;
            g.drawImage(images[pickupFrame], x, y, 20);
        } else {
            usedUp = true;
        }
    }
}
