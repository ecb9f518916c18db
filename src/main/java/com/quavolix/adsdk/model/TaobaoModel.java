/*
 * Keeps a taobao Feed and two Promoter lists. It can merge both lists into one array.
 */
package com.quavolix.adsdk.model;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.view.feed.Feed;

import java.util.ArrayList;
import java.util.List;

/**
 * 淘宝 .
 */
public class TaobaoModel
{
	public Feed feed ;// 广告
	public List<Promoter> promoters ;// 广告
	public List<Promoter> morePromoters ;// 广告
	
	public Feed getFeed() {
		return feed;
	}
	public void setFeed(Feed feed) {
		this.feed = feed;
	}
	public List<Promoter> getPromoters() {
		return promoters;
	}
	/**
	 * Builds a new array with promoters first and then morePromoters, each in list order. A null
	 * list is skipped, so lists of sizes 2 and null give an array of length 2, and two nulls give
	 * an empty array. Duplicates across the lists are kept.
	 */
	public Promoter[] getAllPromoters() {
		List<Promoter> allPromoters = new ArrayList<Promoter>() ;
		if (promoters != null) {
			allPromoters.addAll(promoters) ;
		}
		if (morePromoters != null) {
			allPromoters.addAll(morePromoters) ;
		}
		Promoter[] array = new Promoter[allPromoters.size()] ;
		for (int index=0;index<allPromoters.size();index++) {
			array[index] = allPromoters.get(index) ;
		}
		return array ;
	}
	public void setPromoters(List<Promoter> promoters) {
		this.promoters = promoters;
	}
	public List<Promoter> getMorePromoters() {
		return morePromoters;
	}
	public void setMorePromoters(List<Promoter> morePromoters) {
		this.morePromoters = morePromoters;
	}
}
