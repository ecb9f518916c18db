/*
 * Serializable container for one feedback response: the message list, the selectable tags, and QQ
 * and telephone strings.
 */
package com.oblatia.youzijie.ui.feedback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedBackAllModel implements Serializable {

	static final long serialVersionUID = 66931234560L;
	
	public List<FeedBackModel> data = new ArrayList<FeedBackModel>();
	public List<FeedBackTagsModel> ftags = new ArrayList<FeedBackTagsModel>();
	public String qq;
	public String telephone;

}
