/**
 * One corner of the ground line. Each point starts the segment that runs to the next point in
 * GameCanvas.terrainPoints.
 */
public final class TerrainPoint {
    public GameCanvas                    canvas;
    public int                           x;
    public int                           y;
    public boolean                       rising;

    public TerrainPoint(GameCanvas canvas, int x, int y, boolean rising) {
        this.canvas = canvas;
        this.x      = x;
        this.y      = y;
        this.rising = rising;
    }
    /**
     * Moves the point left. Once the next point is off the left edge, the segment this point
     * starts can no longer be under the player, and the point leaves the list. The point that
     * takes its place would miss this pass of the caller's loop, so it is scrolled here.
     */
    public void scroll(int speed) {
        x -= speed;
        int index = canvas.terrainPoints.indexOf(this);
        if (index + 1 < canvas.terrainPoints.size() && ((TerrainPoint) canvas.terrainPoints.elementAt(index + 1)).x < 0) {
            canvas.terrainPoints.removeElementAt(index);
            ((TerrainPoint) canvas.terrainPoints.elementAt(index)).scroll(speed);
        }
    }
}
