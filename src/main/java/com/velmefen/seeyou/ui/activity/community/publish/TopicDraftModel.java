/*
 * Stores one publish draft as a database object derived from BaseDO: title, mixed content, text
 * vote, photos, video, subject, template and upload state, mostly as public fields with defaults.
 * The list fields sit next to string fields ending in Str, and isNoChange compares the string
 * forms, not the lists, to decide whether a draft differs from what is being published. Selection
 * state for list screens goes through getSelected and setSelected over isSelect, and
 * getRecognizedId reuses the inherited columnId.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.support.annotation.Keep;

import com.velmefen.seeyou.ui.activity.community.model.PublishMixContentModel;
import com.velmefen.seeyou.ui.activity.community.model.Recognizable;
import com.velmefen.seeyou.ui.activity.community.model.Selectable;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.sdk.common.database.BaseDO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 草稿box
 */
@Keep
public class TopicDraftModel extends BaseDO implements Serializable, Selectable, Recognizable {
	//草稿类型
	public interface Draft_Type {
		int plainType = 0;  //初始类型
		int textType = 1; //文本类型
		int photoType = 2; //图文类型
		int videoType = 3;//视频类型
	}
    //草稿版本
    public interface Draft_Version {
        int initialVersion = 0;
        /**
         * New drafts still start at initialVersion, since draftVersion defaults to 0.
         */
        int currentVersion = 861;
    }
    //save_mode: 0 正常 1 草稿箱兼容模式（单选，多选内的string 或int json存为raw字符串，解析时原样输出）
    public interface Save_Mode {
        //正常版本
        int defaultMode=0;
        //兼容版本
        int alternateMode = 1;
    }
	//恢复当前草稿逻辑类型
	public int logicFrom;

	public boolean isAnonymous;
	public boolean isSelect = false;
	public String title = "";
	//草稿类型 0初始版本/1文本/2图文/3短视频，见 Draft_Type
	public int draftType = 0;
    //草稿版本，见 Draft_Version
    public int draftVersion = 0;
    //save_mode: 0 正常 1 草稿箱兼容模式（单选，多选内的string 或int json存为raw字符串，解析时原样输出）
    public int save_mode = 0;

	//短视频路径
	public String videoPath = "";

	public List<PublishMixContentModel> mixContents = new ArrayList<>();
	public boolean isShowTextVote;
	public List<String> textVoteItemList = new ArrayList<>();
	public String voteTitle = "";
	public int is_aigc = 0;

	public List<PhotoModel> photoModels = new ArrayList<>();
	/**
	 * String forms of mixContents and textVoteItemList; isNoChange compares only these, so they
	 * must be brought in step with the lists before comparing.
	 */
	public String mixContentsStr = "";
	public String textVoteItemListStr = "";
	public long updateTime; // 草稿更新时间
	/**
	 * 网络话题缓存
	 */
	public String topicId;// 话题Id
	public int theme_id;// 话题id
	public List<SubjectInfo> hotSubjectList = new ArrayList<SubjectInfo>();// 话题列表
	public String hotSubjectJson = "";// 默认热门话题Json
	public String hotSubjectName = "";// 默认热门话题名称
	public int hotSubjectId = -1;// 默认热门话题ID
	public int fromType;// 来自1:话题

	public String upload_fail_type; // 上传失败错误的类型

	public int visible;
	public long referenced_id;
	/**
	 * 模板
	 */
	public long templateId = 0;
	public String templateJson = ""; // 模板信息
	public String content = ""; // 纯文本内容

	public String backupData = ""; // 备份数据。
	public int upload_type; // 标识是那种途径上传草稿

    //是否弹出提示
    public boolean is_popup = false;

	public  String videoCoverPath;//短视频首帧
	public long videoDuration;//短视频时长

	@Override
	public int getRecognizedId() {
		return this.columnId;
	}

	@Override
	public boolean getSelected() {
		return isSelect;
	}

	public boolean isEmpty;

	public boolean isEmpty() {
		return isEmpty;
	}

	/**
	 * Returns this so the call can be chained right after construction.
	 */
	public TopicDraftModel setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
		return this;
	}

    /**
     * 草稿比较，是否没有变化
     */
	public static boolean isNoChange(TopicDraftModel modelDb, TopicDraftModel modelPublish) {
		// Any null model, or a null title, subject name or Str field on the database side, counts
		// as changed. For example, two drafts with title "a" and all compared fields equal give
		// true; photos, video path and vote title are not compared.
		if (modelDb == null || modelPublish == null || modelDb.title == null
				|| !modelDb.title.equals(modelPublish.title) || modelDb.isAnonymous != modelPublish.isAnonymous
				|| modelDb.hotSubjectName == null || !modelDb.hotSubjectName.equals(modelPublish.hotSubjectName)
				|| modelDb.hotSubjectId != modelPublish.hotSubjectId || modelDb.isShowTextVote != modelPublish.isShowTextVote
				|| modelDb.mixContentsStr == null || !modelDb.mixContentsStr.equals(modelPublish.mixContentsStr)
				|| modelDb.textVoteItemListStr == null || !modelDb.textVoteItemListStr.equals(modelPublish.textVoteItemListStr)) {
			return false;
		}

		return true;
	}

	@Override
	public void setSelected(boolean isSelect) {
		this.isSelect = isSelect;
	}

}
