/*
 * A cloneable record for an image subject, holding its id, text, image, display style and redirect
 * address.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.Serializable;

public class ImageSubject implements Serializable, Cloneable{

    public int subject_id;
    public String name;
    public String introduction;
    public String image;

    public int style;
    public String redirect_uri;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return new ImageSubject();
    }
}
