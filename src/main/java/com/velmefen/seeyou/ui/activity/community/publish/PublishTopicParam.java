/*
 * Holds one topic submission: circle, title, content, images, text vote items and vote title, hot
 * subject, visibility, anonymity, task and template ids, and referral data. It is built once
 * through its Builder, whose private constructor copies every builder field across. After that,
 * only category, AIGC flag, referenced id, referer, theme and vote title can be changed through
 * setters. getPath derives a path part from the circle id. Lists are stored as the references
 * given, so the caller and this object share them.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import java.io.Serializable;
import java.util.List;

public class PublishTopicParam implements Serializable {
	/**
	 * 板块ID
	 */
	private int blockId;
	/**
	 * 不能为空
	 */
	private String title;
	/**
	 * 不能为空
	 */
	private String content;
	/**
	 * This 0 is always overwritten by the builder's source, which is also 0 when unset.
	 */
	private int source = 0;
	private String verify;// 不能为空
	/**
	 * 非匿名： false； 匿名：true
	 */
	private boolean isAnonymous;// 匿名
	/**
	 * Shared with the caller's list, so changes made to that list after build show up here.
	 */
	private List<String> images;
	private List<String> textVoteItems;// 投票项，有图片投票传 null
	private String hotSubjectName;// 热门话题的命名，如“#...#”
	private int hotSubjectId;// 热门话题ID
	private int age; // 宝宝年龄
	private String topicId;// 话题ID
	private boolean isTheme;// 是否是主题
	private String voteTitle;// 投票标题
	private int task_id; // 任务ID
	private int task_type;// 任务	type
	private long template_id;// 模板ID
	private String referer;
	private List<SubjectInfo> subjects;
	/**
	 * Built instances carry 0, not 1, unless setVisible was called, because the constructor copies
	 * the builder's visible, which starts at 0.
	 */
	private int visible = 1;//1为公开，2为仅圈内成员，3为仅自己可见
	private long referenced_id;
	/**
	 * Stored unchecked; it is 0 when the builder's setCategory2 is never called.
	 */
	private int category;// 发帖预设分类：
	// 起始数字（0最大）,
	// 其他临时定义（会告诉服务端，但服务端不做处理）：|官网=1|打卡=2|版块=3|


	private int is_aigc;


	/**
	 * Copies field by field; the list fields keep the builder's references, so two params built
	 * from one builder hold the same list objects.
	 */
	private PublishTopicParam(Builder builder) {
		this.blockId = builder.blockId;
		this.title = builder.title;
		this.content = builder.content;
		this.verify = builder.verify;
		this.isAnonymous = builder.anonymous;
		this.images = builder.images;
		this.textVoteItems = builder.textVoteItems;
		this.hotSubjectName = builder.hotSubjectName;
		this.hotSubjectId = builder.hotSubjectId;
		this.source = builder.source;
		this.age = builder.age;
		this.topicId = builder.topicId;
		this.isTheme = builder.theme;
		this.voteTitle = builder.voteTitle;
		this.task_id = builder.taskId;
		this.task_type = builder.taskType;
		this.template_id = builder.templateId;
		this.referer = builder.referer;
		this.subjects = builder.subjects;
		this.visible = builder.visible;
		this.referenced_id = builder.referencedId;
		this.category= builder.category;
		this.is_aigc = builder.isAigc;
	}

	public int getAge() {
		return age;
	}

	public int getBlockId() {
		return blockId;
	}

	public int getCategory() {
		return category;
	}
	/** The circle's part of the publish path: the topic goes under its circle. */
	public String getPath() {
		// For example, blockId 12 gives "/12", and a builder that never set blockId gives "/0".
		return "/" + blockId;
	}

	public String getContent() {
		return content;
	}

	public int getHotSubjectId() {
		return hotSubjectId;
	}

	public String getHotSubjectName() {
		return hotSubjectName;
	}

	public List<String> getImages() {
		return images;
	}

	public int getIs_aigc() {
		return is_aigc;
	}
	/**
	 * 获取优美圈提供的二次解析连接地址ID
	 */
	public long getReferenced_id() {
		return referenced_id;
	}

	public String getReferer() {
		return referer;
	}

	public int getSource() {
		return source;
	}
	public List<SubjectInfo> getSubjects() {
		return subjects;
	}

	public int getTask_id() {
		return task_id;
	}

	public int getTask_type() {
		return task_type;
	}

	public long getTemplate_id() {
		return template_id;
	}

	public List<String> getTextVoteItems() {
		return textVoteItems;
	}

	public String getTitle() {
		return title;
	}

	public String getTopicId() {
		return topicId;
	}

	public String getVerify() {
		return verify;
	}

	public int getVisible() {
		return visible;
	}

	public String getVoteTitle() {
		return voteTitle;
	}

	public boolean isAnonymous() {
		return isAnonymous;
	}

	public boolean isTheme() {
		return isTheme;
	}

	/**
	 * These setters adjust the listed fields after build; all other fields stay as built.
	 */
	public void setCategory(int category) {
		this.category = category;
	}

	public void setIs_aigc(int is_aigc) {
		this.is_aigc = is_aigc;
	}

	public void setReferenced_id(long referenced_id) {
		this.referenced_id = referenced_id;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}
	public void setTheme(boolean isTheme) {
		this.isTheme = isTheme;
	}

	public void setVoteTitle(String voteTitle) {
		this.voteTitle = voteTitle;
	}


	/**
	 * Chained setters each return this. Unset ints and longs stay 0, booleans false, and strings
	 * and lists null, and build() takes them as they are without checking the fields marked as not
	 * allowed to be empty.
	 */
	public final static class Builder {
		private int blockId;
		private String title;
		private String content;
		private int source;// 0表示非匿名；1表示匿名；
		private String verify;
		private boolean anonymous;// 匿名
		private List<String> images;
		private List<String> textVoteItems;// 投票项，有图片投票传 null
		private String hotSubjectName;// 热门话题的命名，如“#...#”
		private int hotSubjectId;// 热门话题ID
		private int age;// 宝宝年龄
		private String topicId;// 话题ID
		private boolean theme;// 是否是主题
		private String voteTitle;// 投票标题
		private int taskId; // 任务ID
		private int taskType;// 日常活动任务type
		private long templateId;// 模板ID
		private String referer;
		private List<SubjectInfo> subjects;
		/**
		 * Has no default of its own, so it is 0 unless set; see the outer visible field.
		 */
		private int visible;
		private long referencedId;
		private int category;// 发帖预设分类：
		// 起始数字（0最大）,
		// 其他临时定义（会告诉服务端，但服务端不做处理）：|官网=1|打卡=2|版块=3|

		private int isAigc;

		public PublishTopicParam build() {
			return new PublishTopicParam(this);
		}

		public Builder setAge(int age) {
			this.age = age;
			return this;
		}

		public Builder setAnonymous(boolean anonymous) {
			this.anonymous = anonymous;
			return this;
		}

		public Builder setBlockId(int blockId) {
			this.blockId = blockId;
			return this;
		}

		public Builder setCategory2(int category) {
			this.category = category;
			return this;
		}

		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		public Builder setHotSubjectId(int hotSubjectId) {
			this.hotSubjectId = hotSubjectId;
			return this;
		}

		public Builder setHotSubjectName(String hotSubjectName) {
			this.hotSubjectName = hotSubjectName;
			return this;
		}

		public Builder setImages(List<String> images) {
			this.images = images;
			return this;
		}

		public Builder setIsAigc(int isAigc) {
			this.isAigc = isAigc;
			return this;
		}

		public Builder setReferenced_id(long referenced_id) {
			this.referencedId = referenced_id;
			return this;
		}

		public Builder setReferer2(String referer) {
			this.referer = referer;
			return this;
		}

		/**
		 * Stored independently of anonymous; setting one does not set the other.
		 */
		public Builder setSource(int source) {
			this.source = source;
			return this;
		}
		public Builder setSubjects(List<SubjectInfo> subjects) {
			this.subjects = subjects;
			return this;
		}

		public Builder setTaskId(int taskId) {
			this.taskId = taskId;
			return this;
		}

		public Builder setTaskType(int taskType) {
			this.taskType = taskType;
			return this;
		}

		public Builder setTemplateId(long templateId) {
			this.templateId = templateId;
			return this;
		}

		public Builder setTextVoteItems(List<String> textVoteItems) {
			this.textVoteItems = textVoteItems;
			return this;
		}

		public Builder setTheme3(boolean theme2) {
			this.theme = theme2;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTopicId(String topicId) {
			this.topicId = topicId;
			return this;
		}

		public Builder setVerify(String verify) {
			this.verify = verify;
			return this;
		}
		public Builder setVisible(int visible) {
			this.visible = visible;
			return this;
		}
		/**
		 * Sets the vote title before build; the built object's setVoteTitle can replace it later.
		 */
		public Builder setVoteTitle2(String voteTitle) {
			this.voteTitle = voteTitle;
			return this;
		}

	}

}
