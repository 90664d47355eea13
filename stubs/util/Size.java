/*
 * Stand-in for the video platform SDK's size holder (outside code that no registry serves).
 * See README.md, "Stand-ins".
 */
package util;

public class Size {
    private int width;
    private int height;

    public void set(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
