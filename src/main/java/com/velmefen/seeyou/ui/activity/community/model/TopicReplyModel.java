/*
 * Holds a page of topic replies with floor and review totals, a score and an optional result
 * popup.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.velmefen.seeyou.community.ui.model.ResultPopupModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailCommentModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicReplyModel implements Serializable {
	public int total_floor;
	public int total_review;
	public int score;
	/**
	 * Starts as an empty list rather than null.
	 */
	public List<TopicDetailCommentModel> reviews = new ArrayList<TopicDetailCommentModel>();
    public ResultPopupModel result_popup;
}
