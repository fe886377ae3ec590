package unnamed;

/**
 * A camera preview or picture size. Sizes compare by area, so the largest of a list is the one
 * with the most pixels; equal sizes have equal sides.
 */
public class PreviewSize implements Comparable<PreviewSize> {
    private final int width;
    private final int height;

    public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Negative when this size has fewer pixels than another, e.g. 640x480 against 1280x720.
     */
    public int compareWith(PreviewSize another) {
        return Long.compare((long) width * height, (long) another.width * another.height);
    }

    @Override
    public int compareTo(PreviewSize another) {
        return compareWith(another);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PreviewSize)) return false;
        PreviewSize that = (PreviewSize) o;
        return width == that.width && height == that.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
