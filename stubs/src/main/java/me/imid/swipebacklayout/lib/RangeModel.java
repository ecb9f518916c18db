// Stand-in for SwipeBackLayout (me.imid.swipebacklayout), as this app extends it: an area of the
// screen where a swipe does not go back.
package me.imid.swipebacklayout.lib;

public class RangeModel {
    public int fromX;
    public int toX;
    public int fromY;
    public int toY;

    public RangeModel(int fromX, int toX, int fromY, int toY) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
    }

    public boolean contains(float x, float y) {
        return x >= fromX && x <= toX && y >= fromY && y <= toY;
    }
}
