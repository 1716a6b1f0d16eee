/**
 * A missile (kind 7) or projectile (kind 8) that an Enemy launches toward the player. While not
 * active it is parked off the screen, where neither the player nor a shot can touch it.
 */
public final class Projectile {
    public int                           x;
    public int                           y;
    public int                           size;
    public boolean                       active;

    public Projectile(int size) {
        this.size = size;
        x         = -100;
        y         = -100;
        active    = false;
    }
}
