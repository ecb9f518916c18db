// Stand-in for PhotoDraweeView (me.relex.photodraweeview): hears a tap on the photo, at fractions of its size.
package me.relex.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
