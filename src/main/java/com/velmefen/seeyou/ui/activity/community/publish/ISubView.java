package com.velmefen.seeyou.ui.activity.community.publish;

/**
 * A part of the publish form (title, content, photos, vote) that the form hides for a moment, as
 * while the emoji panel is open, and then shows again as it was.
 */
public interface ISubView {

    void hide();

    /** Back to the visibility the part had before hide(). */
    void restoreVisibility();
}
