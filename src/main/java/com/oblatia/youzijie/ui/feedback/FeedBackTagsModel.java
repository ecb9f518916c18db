/*
 * Serializable feedback tag whose id is what indexOfTag matches, with a name and tips text.
 */
package com.oblatia.youzijie.ui.feedback;

import java.io.Serializable;

public class FeedBackTagsModel implements Serializable {

    static final long serialVersionUID = 669396325870L;

    public int id;
    public String name;
    public String tips;

}
