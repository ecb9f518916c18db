/*
 * Declares the calls a live-room presenter makes into its screen. Most methods push data or a
 * result into the screen, while getLiveMarketType, getPageState and isShareEarnLiveRoom let the
 * presenter read the screen's state back. Several requests come as a success and a failure method:
 * baby items, share income, share and anchor float. An implementation should handle both halves of
 * each pair. It extends IBaseView.
 */
package com.oblatia.eco.player.presenter.view;

import android.graphics.drawable.Drawable;

import com.oblatia.eco.player.entity.LIveFollowTipTypeDo;
import com.oblatia.eco.player.entity.LiveGoodsItemModel;
import com.oblatia.eco.player.entity.LiveNewsUserRedPacketModel;
import com.oblatia.eco.player.entity.RedPacketDrawModel;
import com.oblatia.eco.player.entity.ShareLiveDo;
import com.oblatia.eco.tim.entity.IMReportInfo;
import com.oblatia.eco.tim.entity.LiveAvatarPopModel;
import com.oblatia.eco.tim.entity.LiveCountDownPacketModel;
import com.oblatia.eco.tim.entity.LiveMemberRankModel;
import com.oblatia.eco.tim.entity.LivePageDo;
import com.oblatia.eco.tim.entity.ShareIconDetailDo;
import com.oblatia.eco.tim.entity.msg.ChatMsgDo;
import com.oblatia.eco.tim.entity.msg.LiveStatusMsgDo;
import com.oblatia.eco.tim.entity.msg.ShareEarnIncomeDo;
import com.oblatia.ecobase.view.abs.IBaseView;

import java.util.List;

/**
 * The live room as its presenter drives it: the player, the header and the message list, the
 * red packets, the lucky bag, the goods list and the share entry.
 */
public interface ILivePlayer extends IBaseView {

    void clearMsgList();

    void fetchLuckyBagWithoutCountDown();

    /**
     * Takes the market type as an int together with the live status, whereas getLiveMarketType
     * reads it back as a String, so a caller comparing the two has to convert one side.
     */
    void liveMarketType(int marketType, int liveStatus);

    String getLiveMarketType();

    int getPageState();

    boolean isShareEarnLiveRoom();

    void loadBabyItemListFailed(String msg);

    void loadBabyItemListSuccess(LiveGoodsItemModel liveBuyPacketListModel);

    void loadShareIcon(ShareIconDetailDo detailDo);

    void loadShareIncome(ShareEarnIncomeDo.IncomeDetail incomeDetail);

    void loadShareIncomeFailed();

    void getShareSuccess(ShareLiveDo shareDo);

    void getShareFailed();

    void onBackPressed();

    void onImReport(IMReportInfo report);

    void onRecvRoomCustomMsg(String roomID, String command, int im_type, String message);

    void onRecvRoomTextMsg(String roomID, ChatMsgDo message);

    /**
     * Unlike startPlay, this takes only the stream address and no background picture.
     */
    void playUrlByNet(String playUrl);

    void startPlay(String playUrl, String bgUrl);

    void pausePlay();

    void stopPlay();

    void showDrawNewRedPacketDialog(RedPacketDrawModel redPacketDrawModel, int status);

    void showHistoryTextMsgs(String command, List<ChatMsgDo> messages);

    void showLiveFollowTipsType(LIveFollowTipTypeDo tipTypeDo);

    void showNewRedPacketDialog(LiveNewsUserRedPacketModel model);

    void showPLayBg(Drawable drawable);

    void updateAnchorFloatFailed();

    void updateAnchorFloatSuccess(LiveAvatarPopModel liveAvatarPopModel);

    void updateBackExplainToggle(int mode, String currentTimeTxt);

    void updateBottomContent(String str);

    void updateSubTitle(String sub_text);

    void updateCountDownRedPacket(LiveCountDownPacketModel currentRedPacket);

    void updateReaPacketInfo();

    void updateLiveFollow(boolean userFocus);

    void updateCurrentUserFocus();

    /**
     * The follow state arrives here as userFocus and also through updateLiveFollow, so both paths
     * carry the same flag to the screen.
     */
    void updateLiveHeader(String head_icon, String rigth_icon, String liveAnchor, String mobile, boolean userFocus);

    void updateLiveRoom(String host_name, String residue, String follow, String commodity, boolean isFollow);

    void updateLiveBackGround(String backgroundUrl);

    void updateLocalBackGround();

    void updateLoading(boolean loading, int code, String msg);

    void updateLoadingLiveStatus(LiveStatusMsgDo statusMsgDo, boolean post);

    void updateMemberRank(LiveMemberRankModel model);

    void updateOtherLive(LivePageDo index, LivePageDo current, LivePageDo last);

    /**
     * Width and height are floats, so callers may pass sizes that are not whole pixels.
     */
    void updatePlayLayout(float width, float height);
}
