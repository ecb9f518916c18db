/*
 * Holds four per-corner radii for a pen, which the rounding step passes to Drawee as corner radii.
 */
package com.quavolix.frescopainter;

public class PenRadius implements Cloneable {
    private int topLeft;
    private int topRight;
    private int bottomLeft;
    private int bottomRight;

    /**
     * Private, so callers outside the class must supply radii.
     */
    private PenRadius() {

    }

    @Override
    public PenRadius clone() {
        PenRadius pr;
        try {
            // The class implements Cloneable, so super.clone copies all four int fields; the catch
            // branch would return this shared instance instead.
            pr = (PenRadius) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }
        return pr;
    }

    public int getBottomLeft() {
        return bottomLeft;
    }

    public int getBottomRight() {
        return bottomRight;
    }

    public int getTopLeft() {
        return topLeft;
    }

    public int getTopRight() {
        return topRight;
    }

    public void setBottomLeft(int bottomLeft) {
        this.bottomLeft = bottomLeft;
    }

    public void setBottomRight(int bottomRight) {
        this.bottomRight = bottomRight;
    }

    public void setTopLeft(int topLeft) {
        this.topLeft = topLeft;
    }

    public void setTopRight(int topRight) {
        this.topRight = topRight;
    }

    public PenRadius(int radius) {
        this(radius, radius, radius, radius);
    }

    /**
     * Takes the corners as top-left, top-right, bottom-left, bottom-right, unlike the clockwise
     * order used for setCornersRadii.
     */
    public PenRadius(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }
}
