import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An enemy standing on the ground. Kinds 1 to 8 use the A to H frame sets. Shots raise hits; past
 * the kind's count it dies, shows the blast frames and, once GameCanvas.updateRope has scored it,
 * leaves. Kind 7 launches a missile and kind 8 a projectile toward the player.
 */
public final class Enemy {
    // hits each kind takes before it dies; kind 8 survives more than 4
    private static final int[]           HITS_TO_KILL = {0, 1, 1, 2, 2, 3, 3, 4, 8};

    public GameCanvas                    canvas;
    public int                           x;
    public int                           y;
    public int                           width;
    public int                           height;
    public int                           slope;
    public int                           kind;
    public boolean                       blink;
    public boolean                       blinkShown;
    public int                           headX;
    public int                           headY;
    public int                           headWidth;
    public int                           headHeight;
    public int                           armX;
    public int                           armY;
    public int                           armSize;
    public int                           legX;
    public int                           legY;
    public int                           legSize;
    public int                           hits;
    public boolean                       alive;
    public boolean                       scored;
    public boolean                       headHit;
    public int                           blastFrame;
    public Projectile                    projectile;
    public Projectile                    missile;

    /**
     * Stands the enemy with its feet at (x, y), the middle of a segment that rises by slope. A
     * blinking enemy shows only every other frame.
     */
    public Enemy(GameCanvas canvas, int x, int y, int slope, int kind, boolean blink) {
        this.canvas = canvas;
        this.slope  = slope;
        this.kind   = kind;
        this.blink  = blink;
        hits        = 0;
        alive       = true;
        scored      = false;
        headHit     = false;
        blastFrame  = 0;
        Image[] frames = frames();
        if (frames == null) {
            // no such kind, as on the bonus level: nothing to show, hit or score
            alive      = false;
            scored     = true;
            blastFrame = 4;
        } else {
            width  = frames[0].getWidth();
            height = frames[0].getHeight();
        }
        this.x = x - width / 2;
        this.y = y - height;
        if (kind == 7)
            missile = new Projectile(6);
        if (kind == 8)
            projectile = new Projectile(4);
        placeBoxes();
    }
    /**
     * The kind's frames: the angled set on a slope where there is one (kind 5 has one for each
     * way), the white set under whiteTheme.
     */
    private Image[] frames() {
        boolean white = canvas.whiteTheme;
        switch (kind) {
            case 1:
                if (slope != 0)
                    return white ? canvas.whiteEnemyAAngFrames : canvas.enemyAAngFrames;
                return white ? canvas.whiteEnemyAFrames : canvas.enemyAFrames;
            case 2:
                return white ? canvas.whiteEnemyBFrames : canvas.enemyBFrames;
            case 3:
                return white ? canvas.whiteEnemyCFrames : canvas.enemyCFrames;
            case 4:
                return white ? canvas.whiteEnemyDFrames : canvas.enemyDFrames;
            case 5:
                if (slope < 0)
                    return white ? canvas.whiteEnemyEAngFrames : canvas.enemyEAngFrames;
                if (slope > 0)
                    return white ? canvas.whiteEnemyE1AngFrames : canvas.enemyE1AngFrames;
                return white ? canvas.whiteEnemyEFrames : canvas.enemyEFrames;
            case 6:
                return white ? canvas.whiteEnemyFFrames : canvas.enemyFFrames;
            case 7:
                return white ? canvas.whiteEnemyGFrames : canvas.enemyGFrames;
            case 8:
                if (slope != 0)
                    return new Image[]{white ? canvas.whiteEnemyHAngImage : canvas.enemyHAngImage};
                return new Image[]{white ? canvas.whiteEnemyHImage : canvas.enemyHImage};
            default:
                return null;
        }
    }
    // head across the top third, arm reaching left toward the player, leg at the feet
    private void placeBoxes() {
        headX      = x + width / 4;
        headY      = y;
        headWidth  = width / 2;
        headHeight = height / 3;
        armSize    = width / 3;
        armX       = x - armSize / 2;
        armY       = y + height / 3;
        legSize    = width / 3;
        legX       = x + width / 3;
        legY       = y + height - legSize;
    }
    /**
     * Moves the enemy with the ground, ends it once it has taken its kind's hits, and flies or
     * launches its missile or projectile. It leaves the list once it is past the left edge, or
     * dead, scored and done with its blast; the enemy that takes its place, which would miss this
     * pass of the caller's loop, is scrolled here.
     */
    public void scroll(int speed) {
        x -= speed;
        placeBoxes();
        if (alive && hits >= HITS_TO_KILL[kind])
            alive = false;
        Projectile shot = kind == 8 ? projectile : missile;
        if (shot != null) {
            if (shot.active) {
                // 5 px a tick to the left, and up to 3 px a tick toward the height of the player's
                // top corners, where GameCanvas.checkCollision finds it; a jump outruns it
                shot.x -= 5;
                shot.y += Math.max(-3, Math.min(3, canvas.playerY - shot.size / 2 - shot.y));
                if (shot.x + shot.size < 0)
                    shot.active = false;
            } else if (alive && x + width <= canvas.screenWidth && x > canvas.playerX + canvas.playerWidth) {
                shot.x      = armX;
                shot.y      = armY;
                shot.active = true;
            }
            if (!shot.active) {
                shot.x = -100;
                shot.y = -100;
            }
        }
        if (x + width < 0 || !alive && scored && blastFrame >= 4) {
            int index = canvas.enemies.indexOf(this);
            canvas.enemies.removeElementAt(index);
            if (index < canvas.enemies.size())
                ((Enemy) canvas.enemies.elementAt(index)).scroll(speed);
        }
    }
    /**
     * Animated by fourFrame for four-frame sets and threeFrame for three-frame sets; a dead enemy
     * shows the four blast frames once.
     */
    public void draw(Graphics g) {
        if (alive) {
            blinkShown = !blinkShown;
            if (!blink || blinkShown) {
                Image[] frames = frames();
                int frame = 0;
                if (frames.length == 4)
                    frame = canvas.fourFrame;
                else if (frames.length == 3)
                    frame = canvas.threeFrame;
                g.drawImage(frames[frame], x, y, 20);
            }
        } else if (blastFrame < 4) {
            g.drawImage(canvas.whiteTheme ? canvas.whiteBlastFrames[blastFrame] : canvas.blastFrames[blastFrame], x, y, 20);
            blastFrame++;
        }
        Projectile shot = kind == 8 ? projectile : missile;
        if (shot != null && shot.active) {
            if (canvas.whiteTheme)
                g.setColor(255, 255, 255);
            else
                g.setColor(0);
            g.fillRect(shot.x, shot.y, shot.size, shot.size);
        }
    }
}
