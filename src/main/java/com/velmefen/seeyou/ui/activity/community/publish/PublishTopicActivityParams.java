/*
 * Carries the options for opening the topic publish screen: the circle, the default hot subject,
 * the draft or topic being edited, an experience post, the entry page and template logic, task
 * data and default text. Callers fill a Builder through chained setters and call build(), whose
 * private constructor copies each builder field into the matching field. A few values (draft id,
 * default content, experience model, draft model, theme and home guide flag) can still be changed
 * afterwards through setters. The no-arg constructor leaves every field at its declared default.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.support.annotation.Keep;

import com.velmefen.seeyou.ui.activity.community.model.ExperienceModel;

import java.io.Serializable;

@Keep
public class PublishTopicActivityParams implements Serializable {
	/**
	 * Values for pageFrom that tell which screen opened the publish page; the builder stores
	 * whatever int is passed, and nothing here checks it against this list.
	 */
	public final static int PAGE_FROM_HOTTOPIC = 1;// 来自话题
	public final static int PAGE_FROM_TOPIC_CENTER_BUTTON = 2;// 来自话题中心按钮
	public final static int PAGE_FROM_MINE_PAGE_EDIT2 = 3;// 来自个人资料页编辑新的
	public final static int PAGE_FROM_TTQ_SQUARE_TAB = 4;// 来自圈子tab
	public final static int PAGE_FROM_CIRCLE_DETAIL = 5;// 来自圈子详情
	public final static int PAGE_FROM_DRAFT = 6; // 草稿
	public final static int PAGE_FROM_TTQ_EXPERIENCE_TAB = 7; // 来自圈子经验tab

	/**
	 * 合并经验
	 */
	public final static int LOGIC_FROM_TEMPLATE_MERGE_EXPERIENCEE = 1;
	/**
	 * 合并视频
	 */
	public final static int LOGIC_FROM_TEMPLATE_MERGE_H5_VIDEO = 2;


	/**
	 * Only instances made with the no-arg constructor keep -1; the builder's draftId starts at 0,
	 * so a built instance carries 0 unless setDraftId2 was called.
	 */
	private int draftId = -1;// 草稿id，用于标识草稿状态
	private int blockId;// 圈子ID
	private String hotSubjectJson;// 默认热门话题Json
	private String hotSubjectName;// 默认热门话题名称
	private int hotSubjectId;// 默认热门话题ID
	/**
	 * Built instances always get false here because setSubjectCanNotChanged stores false, and
	 * isSubjectCanNotChanged does not read this field.
	 */
	private boolean isSubjectCanNotChanged;// 默认热门话题ID能否修改
	private boolean isFromNewTopicCircle;// 点击话题圈数据是否来自新话题圈
	private boolean isFromYMMain;// 判断是否从优美圈子tab进入
	private boolean forceAnonymous; // 是否使用强制匿名
	private boolean isModifyTopic;// 是否是修改话题
	/**
	 * Holds the topic being modified or the draft being restored; null unless set on the builder
	 * or through setTopicDraftModel.
	 */
	private TopicDraftModel topicDraftModel;// 修改话题数据，草稿数据
	private String topicId;// 话题Id
	private boolean isTheme;// 是否是主题
	private String defaultContent;// 默认带入的内容
	private ExperienceModel expenienceModel;// 经验贴
	private int pageFrom;
	private int logicFrom;//来自逻辑，见 LOGIC_FROM_* 常量
	private int task_id; // 任务ID
	private int task_type;// 任务类型
	private long templateId;// 模板ID
	private boolean isFromHomeQPGuide;// 是否来自首页经期解答

	public PublishTopicActivityParams() {
		super();
	}

	/**
	 * Copies every builder field into the field of the same meaning, so a built instance reflects
	 * the builder at build() time and later setter calls on the builder do not change it.
	 */
	private PublishTopicActivityParams(Builder builder) {
		this.draftId = builder.draftId;
		this.blockId = builder.blockId;
		this.hotSubjectJson = builder.hotSubjectJson;
		this.hotSubjectName = builder.hotSubjectName;
		this.hotSubjectId = builder.hotSubjectId;
		this.isSubjectCanNotChanged = builder.subjectCanNotChanged;
		this.isFromNewTopicCircle = builder.fromNewTopicCircle;
		this.isFromYMMain = builder.fromYMMain;
		this.forceAnonymous = builder.forceAnonymous;
		this.isModifyTopic = builder.modifyTopic;
		this.topicDraftModel = builder.topicDraftModel;
		this.topicId = builder.topicId;
		this.isTheme = builder.theme;
		this.expenienceModel = builder.expenienceModel;
		this.pageFrom = builder.pageFrom;
		this.logicFrom = builder.logicFrom;
		this.task_id = builder.taskId;
		this.task_type = builder.taskType;
		this.templateId = builder.templateId;
		this.isFromHomeQPGuide = builder.isFromHomeQPGuide;
		this.defaultContent = builder.defaultContent;
	}

	public int getBlockId() {
		return blockId;
	}

	public String getDefaultContent() {
		return defaultContent;
	}

	public int getDraftId() {
		return draftId;
	}

	public ExperienceModel getExpenienceModel() {
		return expenienceModel;
	}

	public int getHotSubjectId() {
		return hotSubjectId;
	}

	public String getHotSubjectName() {
		return hotSubjectName;
	}


	public int getLogicFrom() {
		return logicFrom;
	}

	public int getPageFrom() {
		return pageFrom;
	}

	public int getTask_id() {
		return task_id;
	}

	public int getTask_type() {
		return task_type;
	}

	public long getTemplateId() {
		return templateId;
	}

	public TopicDraftModel getTopicDraftModel() {
		return topicDraftModel;
	}

	public String getTopicId() {
		return topicId;
	}

	public boolean isForceAnonymous() {
		return forceAnonymous;
	}

	public boolean isFromHomeQPGuide() {
		return isFromHomeQPGuide;
	}

	public boolean isFromNewTopicCircle() {
		return isFromNewTopicCircle;
	}

	public boolean isFromYMMain() {
		return isFromYMMain;
	}

	/** A topic being modified is saved to no draft and opens none. */
	public boolean isDisableDraftFeature() {
		return isModifyTopic;
	}

	public boolean isModifyTopic() {
		return isModifyTopic;
	}

	public boolean isSubjectCanNotChanged() {
		// Returns false whatever the stored flag holds, so every caller sees the default subject
		// as changeable.
		return false;
	}

	public boolean isTheme() {
		return isTheme;
	}

	/**
	 * These setters let the publish screen update a few values in place after building; all other
	 * fields stay as they were built.
	 */
	public void setDefaultContent(String defaultContent) {
		this.defaultContent = defaultContent;
	}

	public void setDraftId(int draftId) {
		this.draftId = draftId;
	}

	public void setExpenienceModel(ExperienceModel expenienceModel) {
		this.expenienceModel = expenienceModel;
	}

	public void setFromHomeQPGuide(boolean isFromHomeQPGuide) {
		this.isFromHomeQPGuide = isFromHomeQPGuide;
	}

	public void setTheme(boolean isTheme) {
		this.isTheme = isTheme;
	}

	public void setTopicDraftModel(TopicDraftModel topicDraftModel) {
		this.topicDraftModel = topicDraftModel;
	}

	/**
	 * Collects options through setters that each return this, so calls chain and end with build().
	 * Fields left unset keep Java defaults of 0, false or null, and one builder can produce
	 * several instances, each a snapshot of the fields at that moment.
	 */
	public final static class Builder {

		private boolean theme = false;
		private boolean isFromHomeQPGuide;// 是否来自首页经期解答
		private boolean fromNewTopicCircle;// 点击话题圈数据是否来自新话题圈
		private boolean subjectCanNotChanged;// 默认的话题是否能够改变
		private String defaultContent;// 默认带入编辑框的内容
		private String hotSubjectJson;// 默认热门话题Json
		private int draftId;// 草稿id，用于标识草稿状态
		private int blockId;// 圈子ID
		private String hotSubjectName;// 默认热门话题名称
		private int hotSubjectId;// 默认热门话题ID
		private boolean forceAnonymous; // 是否使用强制匿名
		private boolean fromYMMain;// 判断是否从优美圈子tab进入
		private boolean modifyTopic;// 是否是修改话题
		private TopicDraftModel topicDraftModel;// 修改话题数据，草稿数据
		private String topicId;// 话题Id
		private ExperienceModel expenienceModel;//经验贴
		private int pageFrom;
		private int logicFrom;
		private int taskId; //任务ID
		private int taskType; //日常活动任务type
		private long templateId;// 模板ID

		/**
		 * Each call makes a new instance, so reusing the builder after build() leaves instances
		 * already built unchanged.
		 */
		public PublishTopicActivityParams build() {
			return new PublishTopicActivityParams(this);
		}



		public Builder setBlockId(int blockId) {
			this.blockId = blockId;
			return this;
		}

		public Builder setDefaultContent2(String defaultContent) {
			this.defaultContent = defaultContent;
			return this;
		}

		public Builder setDraftId2(int draftId) {
			this.draftId = draftId;
			return this;
		}

		public Builder setExpenienceModel2(ExperienceModel expenienceModel) {
			this.expenienceModel = expenienceModel;
			return this;
		}

		public Builder setForceAnonymous(boolean forceAnonymous) {
			this.forceAnonymous = forceAnonymous;
			return this;
		}

		public Builder setFromHomeQPGuide2(boolean isFromHomeQPGuide) {
			this.isFromHomeQPGuide = isFromHomeQPGuide;
			return this;
		}

		public Builder setFromNewTopicCircle(boolean fromNewTopicCircle) {
			this.fromNewTopicCircle = fromNewTopicCircle;
			return this;
		}

		public Builder setFromYMMain(boolean fromYMMain) {
			this.fromYMMain = fromYMMain;
			return this;
		}

		public Builder setHotSubjectId(int hotSubjectId) {
			this.hotSubjectId = hotSubjectId;
			return this;
		}

		public Builder setHotSubjectJson(String hotSubjectJson) {
			this.hotSubjectJson = hotSubjectJson;
			return this;
		}

		public Builder setHotSubjectName(String hotSubjectName) {
			this.hotSubjectName = hotSubjectName;
			return this;
		}

		public Builder setTheme2(boolean theme2) {
			this.theme = theme2;
			return this;
		}

		/**
		 * Meant for the LOGIC_FROM_* values 1 or 2; any int is stored as given, and it is 0 when
		 * never called.
		 */
		public Builder setLogicFrom(int logicFrom) {
			this.logicFrom = logicFrom;
			return this;
		}

		public Builder setModifyTopic(boolean modifyTopic) {
			this.modifyTopic = modifyTopic;
			return this;
		}

		/**
		 * Takes one of the PAGE_FROM_* values; when never called it stays 0, which matches none of
		 * them.
		 */
		public Builder setPageFrom(int pageFrom) {
			this.pageFrom = pageFrom;
			return this;
		}

		public Builder setSubjectCanNotChanged(boolean subjectCanNotChanged) {
			// 参数被忽略，话题始终允许修改
			this.subjectCanNotChanged = false;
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

		/**
		 * A long, unlike the int task fields; it stays 0 when unset.
		 */
		public Builder setTemplateId(long templateId) {
			this.templateId = templateId;
			return this;
		}

		public Builder setTopicDraftModel2(TopicDraftModel topicDraftModel) {
			this.topicDraftModel = topicDraftModel;
			return this;
		}

		public Builder setTopicId(String topicId) {
			this.topicId = topicId;
			return this;
		}

	}

}
