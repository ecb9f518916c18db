package com.velmefen.seeyou.community.ui.views.sendpanel;

/**
 * What the send panel (comment input bar) tells the screen that shows it: taps on its buttons,
 * state changes of the panel and the keyboard, and the content to send. The boolean answers say
 * whether the screen took the change (praise, collect) or allows sending.
 */
public interface SendPanelCallback {

    boolean isSendEnabled();

    void onSend(SendPanelManager.SendContent content);

    void onSendClick();

    void onSendFailed(String reason);

    void onContentChanged();

    void onStateChanged(int fromState, int toState);

    void onKeyboardStateChanged(boolean shown);

    void onPanelHidden();

    void onPanelClosed();

    void onPanelDismissed();

    void onEmojiClick();

    void onEmojiPanelOpened();

    void onPhotoClick();

    void onAttachClick();

    void onReplyClick();

    void onCommentIconClick(boolean isAnonymous);

    void onAnonymousChanged(boolean isAnonymous);

    boolean onPraiseChanged(boolean toPraise);

    boolean onCollectChanged(boolean toCollect);

    void onHugChanged(boolean hug);
}
