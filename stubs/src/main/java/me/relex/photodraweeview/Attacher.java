// Stand-in for PhotoDraweeView (me.relex.photodraweeview): the zoom state of a photo view; s() and t()
// are the height and width of the image it shows.
package me.relex.photodraweeview;

public class Attacher {
    int imageWidth;
    int imageHeight;

    public int s() {
        return imageHeight;
    }

    public int t() {
        return imageWidth;
    }
}
