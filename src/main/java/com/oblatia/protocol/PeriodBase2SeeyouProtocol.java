package com.oblatia.protocol;

import android.app.Activity;
import android.content.Context;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.summer.ProtocolShadow;
import com.quavolix.calendar.model.BabyModel;
import com.quavolix.calendar.model.OldBabyModel;
import com.quavolix.pregnancy.configs.CommunityConfig;
import com.velmefen.seeyou.common.CallBack;
import com.velmefen.seeyou.ui.activity.community.publish.TopicDraftModel;

import java.util.List;

import io.reactivex.SingleObserver;

/**
 * What the period, yunqi, pregnancy and community modules ask of the account and community side:
 * the user, the current baby, login, the personal-recommend switch, praise and drafts. Answered by
 * the "PeriodBase2Seeyou" protocol; with no implementation registered every call gets the
 * interpreter's default (0, false, null).
 */
@ProtocolShadow("PeriodBase2Seeyou")
public interface PeriodBase2SeeyouProtocol {

    long getUserId();

    boolean isLogin(Context context);

    void jumpLogin(Context context);

    /** The baby being checked, or the youngest one. */
    BabyModel getCheckOrMinBabyModel();

    List<OldBabyModel> queryAllOldBaby();

    boolean isFamilyModel();

    boolean isOpenPersonalRecommend();

    void setOpenPersonalRecommend(Activity activity, boolean open, String source, CallBack<Boolean> callBack);

    void praiseTopic(Context context, CommunityConfig config, CommomCallBack callBack);

    void queryDraftId(TopicDraftModel draftModel, SingleObserver<Integer> observer);

    /** The home page's keys: whether the full-screen CR activity is up, the tab last tapped. */
    boolean isShowingCRNewActivity();

    int getSeeyouTabClickPosition();

    void postHomeTitleBarStyleABClick();

    void jumpToSign(Activity activity);

    /** Fetches the global search keyword config ahead of the home search box. */
    void getGobalSearchKeywordConfig();

    boolean isOnPeriodState();
}
