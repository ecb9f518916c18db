/*
 * Share sheet for a topic detail page that adds a row of extra topic actions below the inherited
 * share targets. The constructor lets ShareListDialog build the base sheet, then fills its bottom
 * row with one tappable view per TopicDetailAction. A tap dismisses the sheet and hands that
 * action to the TopicActionChooseListener. getShareTypes chooses the share targets from the
 * platform app id.
 */
package com.velmefen.seeyou.ui.activity.community.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailAction;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.ui.ShareListDialog;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

/**
 * 话题详情分享弹窗
 * 
 */
public class TopicDetailShareDialog extends ShareListDialog {

	private List<TopicDetailAction> actions;
	private TopicActionChooseListener chooseListener;

	public TopicDetailShareDialog(Activity context, List<TopicDetailAction> actions, BaseShareInfo shareInfo,
			ShareTypeChoseListener shareListener, TopicActionChooseListener chooseListener) {
		super(context, shareInfo, shareListener);

		this.actions = actions;
		this.chooseListener = chooseListener;

		initActionViews();
	}

	@Override
	protected ShareType[] getShareTypes() {
		// An app id of "1" adds SHARE_TALK as a sixth target; any other id gets the five common
		// ones. Calling equals on the literal means a null id takes the else branch instead of
		// throwing.
		if ("1".equals(BeanManager.getInstance().getPlatFormAppId())) {
			return new ShareType[] { ShareType.WX_CIRCLES, ShareType.WX_FRIENDS, ShareType.QQ_FRIENDS,
					ShareType.QQ_ZONE, ShareType.SINA, ShareType.SHARE_TALK };
		} else {
			return new ShareType[] { ShareType.WX_CIRCLES, ShareType.WX_FRIENDS, ShareType.QQ_FRIENDS,
					ShareType.QQ_ZONE, ShareType.SINA };
		}
	}

	@SuppressLint("InflateParams")
	private void initActionViews() {
		// With no actions, both the bottom row and its divider are hidden, so no empty strip is
		// shown.
		if (actions == null || actions.size() == 0) {
			bottomScrollView.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			return;
		}
		bottomScrollView.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		for (int i = 0; i < actions.size(); i++) {
			// Declaring action final lets each click listener capture the action from its own
			// iteration.
			final TopicDetailAction action = actions.get(i);
			// Inflating with a null parent drops the XML root's layout params, which is why
			// explicit WRAP_CONTENT params are built below.
			View actionView = ViewFactory.from(this.activity).getLayoutInflater().inflate(R.layout.layout_share_text_view, null);
			ImageView ivShare = (ImageView) actionView.findViewById(R.id.ivShare);
			SkinManager.getInstance().setBackground((View) ivShare, action.getIconId());
			TextView tvShare = (TextView) actionView.findViewById(R.id.tvShare);
			SkinManager.getInstance().setTextColor(tvShare, R.color.black_b);
			tvShare.setText(action.getTitleId());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// A 10 dp right margin spaces the action views apart in the row.
			layoutParams.rightMargin = DeviceUtils.dpToPx(this.activity, 10.0F);
			bottomShareLayout.addView(actionView, layoutParams);
			actionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.dialog.TopicDetailShareDialog$1",
							this, "onClick", new Object[]{v}, "V")) {
						AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.dialog.TopicDetailShareDialog$1",
								this, "onClick", new Object[]{v}, "V");
						return;
					}
					// dismiss is called before the optional listener is told which action was
					// chosen.
					dismiss();
					if (chooseListener != null) {
						chooseListener.onActionChosen(action);
					}
					AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.dialog.TopicDetailShareDialog$1",
							this, "onClick", null, "V");
				}
			});
		}
	}

	public interface TopicActionChooseListener {

		public void onActionChosen(TopicDetailAction action);
	}
}
