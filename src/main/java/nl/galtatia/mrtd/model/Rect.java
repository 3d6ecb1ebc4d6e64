/*
 * An immutable pixel rectangle made of an origin and a size. copy builds a new instance with the
 * same four values, and equals and hashCode both use all four of them.
 */
package nl.galtatia.mrtd.model;

import java.io.Serializable;
import java.util.Objects;

/** A rectangle on a VIZ image, in pixels. */
public class Rect implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int x;
    private final int y;
    private final int width;
    private final int height;

    /**
     * No checks are made, so a negative or zero width or height is stored as given.
     */
    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Rect copy() {
        return new Rect(x, y, width, height);
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also rejects null, and a subclass instance with equal values counts
        // as equal.
        if (!(o instanceof Rect)) return false;
        Rect r = (Rect) o;
        return x == r.x && y == r.y && width == r.width && height == r.height;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the four ints into an array on every call, so equal rectangles always
        // hash alike.
        return Objects.hash(x, y, width, height);
    }
}
