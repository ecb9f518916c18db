/*
 * Mutable holder of send-panel options: text limits, hint, default and prefix text, reply target
 * and source, and feature flags such as emoji, subject tag, image, voice, focus and keyboard
 * handling. Callers fill it through setters, most of which return this so they chain, and read
 * values back through the matching getters. No setter validates or copies its argument, so any
 * int, null or shared object is kept exactly as passed, and a second call simply overwrites the
 * first. Fields without an explicit initializer start at Java defaults: false, 0 or null.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

/**
 * 发送面板配置类
 *
 */
public class SendPanelConfig {
    /** TYPE NONE */
    public static final int TYPE_NONE = 0;
    /** TYPE REPLY */
    public static final int TYPE_REPLY = 1;

    /**
     * Shared numeric limits and timings; inside this class only MAX_TEXT_LENGTH is read, as the
     * starting value of maxTextLength.
     */
    public static final int MAX_TEXT_LENGTH = 1000;
    public static final int DEFAULT_DELAY_MS = 500;
    public static final int DEFAULT_ANIM_DURATION = 300;
    public static final int MAX_IMAGE_COUNT = 4;
    public static final int MAX_LINES = 3;

    /** AUTO FOCUS */
    private boolean autoFocus;
    /** KEEP KEYBOARD */
    private boolean keepKeyboard;
    /** INPUT MODE */
    private int inputMode;
    /** HINT TEXT */
    private String hintText;
    /** DEFAULT TEXT */
    private String defaultText;
    /** REPLY PREFIX */
    private String replyPrefix = "@楼主:";
    /** SHOW EMOJI */
    private boolean showEmoji = true;
    /** MAX TEXT LENGTH */
    private int maxTextLength = MAX_TEXT_LENGTH;
    /** SHOW SUBJECT TAG */
    private boolean showSubjectTag = true;
    /** ALLOW IMAGE */
    private boolean allowImage;
    /** SHOW AT BTN */
    private boolean showAtButton = true;
    /** ALLOW VOICE */
    private boolean allowVoice = false;
    /** CLOSE ON SEND */
    private boolean closeOnSend = false;
    /** REPLY CONTEXT */
    private SendPanelReplyContext replyContext;
    /** REPLY TYPE */
    private SendPanelReplyType replyType;
    /** SOURCE CODE */
    private int sourceCode;
    /** IMAGE COUNT */
    private int imageCount;
    /** PREFIX TEXT */
    private String prefixText = "";
    /** REPLY POSITION */
    private int replyPosition;
    /** SHOW WRITTEN WORD COUNT: the collapsed bar shows the draft's length instead of the hint */
    private boolean showWrittenWordCount;
    /** FEEDBACK TYPE: 2 or 3 opens the feedback guide instead of the panel (3 always, 2 with the word count) */
    private int feedbackType;

    public SendPanelConfig setShowWrittenWordCount(boolean showWrittenWordCount) {
        this.showWrittenWordCount = showWrittenWordCount;
        // Returning this lets calls chain, e.g. new
        // SendPanelConfig().setShowWrittenWordCount(true).setFeedbackType(3).
        return this;
    }

    public boolean isShowWrittenWordCount() {
        return showWrittenWordCount;
    }

    public SendPanelConfig setFeedbackType(int feedbackType) {
        // Stored without a range check, so values other than the ones the field comment names are
        // kept as given.
        this.feedbackType = feedbackType;
        return this;
    }

    public int getFeedbackType() {
        return feedbackType;
    }

    /** QA COMMENT: the panel comments on a Q&A answer (是否是问答); the photo picker then says so */
    private boolean qaComment;

    public SendPanelConfig setQaComment(boolean qaComment) {
        this.qaComment = qaComment;
        return this;
    }

    /** Whether the panel comments on a Q&A answer. */
    public boolean isQaComment() {
        return qaComment;
    }

    /**
     * 设置自动获取焦点
     * @param autoFocus
     * @return
     */
    public SendPanelConfig setAutoFocus(boolean autoFocus) {
        // autoFocus is false until this is called.
        this.autoFocus = autoFocus;
        return this;
    }

    /**
     * 设置输入模式
     * @param inputMode
     * @return
     */
    public SendPanelConfig setInputMode(int inputMode) {
        // inputMode is 0 until set, since int fields default to zero; no range check is done.
        this.inputMode = inputMode;
        return this;
    }

    /**
     * 设置输入框前缀
     * @param prefixText
     * @return
     */
    public SendPanelConfig setPrefixText(String prefixText) {
        // Passing null replaces the empty-string default, so getPrefixText can afterwards return
        // null.
        this.prefixText = prefixText;
        return this;
    }

    public SendPanelConfig setReplyPosition(int replyPosition) {
        // replyPosition stays 0 until set.
        this.replyPosition = replyPosition;
        return this;
    }

    public SendPanelConfig setHintText(String hintText) {
        // hintText stays null until set, so readers of getHintText must allow for null.
        this.hintText = hintText;
        return this;
    }

    public SendPanelConfig setDefaultText(String defaultText) {
        // defaultText likewise stays null until set.
        this.defaultText = defaultText;
        return this;
    }

    public SendPanelConfig setReplyContext(SendPanelReplyContext replyContext) {
        // The reference itself is stored, so later changes made to that context object are seen
        // through getReplyContext.
        this.replyContext = replyContext;
        return this;
    }

    public void setSourceCode(int sourceCode) {
        // Unlike most setters this returns void, so it cannot sit inside a chain and must be its
        // own statement.
        this.sourceCode = sourceCode;
    }

    public void setReplyType(SendPanelReplyType replyType) {
        // Also returns void and cannot be chained; replyType is null until this is called.
        this.replyType = replyType;
    }

    /**
     * 是否允许选择并传送图片
     * @param allowImage
     * @return
     */
    public SendPanelConfig setAllowImage(boolean allowImage) {
        // allowImage is false until this is set to true.
        this.allowImage = allowImage;
        return this;
    }

    /**
     * 设置图片数量
     * @param imageCount
     * @return
     */
    public SendPanelConfig setImageCount(int imageCount) {
        // Not checked against MAX_IMAGE_COUNT: a value above 4 or below 0 is stored unchanged.
        this.imageCount = imageCount;
        return this;
    }

    public SendPanelConfig setKeepKeyboard(boolean keepKeyboard) {
        this.keepKeyboard = keepKeyboard;
        return this;
    }

    public String getReplyPrefix() {
        // Returns the initializer's prefix until setReplyPrefix replaces it, and null if null was
        // passed.
        return replyPrefix;
    }

    public int getMaxTextLength() {
        // 1000 (MAX_TEXT_LENGTH) unless setMaxTextLength was called.
        return maxTextLength;
    }

    public int getInputMode() {
        return inputMode;
    }

    public String getPrefixText() {
        return prefixText;
    }

    public int getReplyPosition() {
        return replyPosition;
    }

    public String getHintText() {
        return hintText;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public SendPanelReplyContext getReplyContext() {
        return replyContext;
    }

    public int getSourceCode() {
        return sourceCode;
    }

    public SendPanelReplyType getReplyType() {
        return replyType;
    }

    public int getImageCount() {
        return imageCount;
    }

    public boolean isShowEmoji() {
        return showEmoji;
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }

    public boolean isCloseOnSend() {
        // closeOnSend is false unless setCloseOnSend(true) was called.
        return closeOnSend;
    }

    public boolean isKeepKeyboard() {
        return keepKeyboard;
    }

    public boolean isAllowVoice() {
        // allowVoice is false unless setAllowVoice(true) was called.
        return allowVoice;
    }

    public boolean isAllowImage() {
        return allowImage;
    }

    public boolean isShowSubjectTag() {
        return showSubjectTag;
    }

    public boolean isShowAtButton() {
        return showAtButton;
    }

    public SendPanelConfig setReplyPrefix(String replyPrefix) {
        this.replyPrefix = replyPrefix;
        return this;
    }

    public SendPanelConfig setShowEmoji(boolean showEmoji) {
        this.showEmoji = showEmoji;
        return this;
    }

    public SendPanelConfig setCloseOnSend(boolean closeOnSend) {
        this.closeOnSend = closeOnSend;
        return this;
    }

    public SendPanelConfig setAllowVoice(boolean allowVoice) {
        this.allowVoice = allowVoice;
        return this;
    }

    public SendPanelConfig setShowSubjectTag(boolean showSubjectTag) {
        this.showSubjectTag = showSubjectTag;
        return this;
    }

    public SendPanelConfig setShowAtButton(boolean showAtButton) {
        this.showAtButton = showAtButton;
        return this;
    }

    public SendPanelConfig setMaxTextLength(int maxTextLength) {
        // No lower bound is enforced: zero or negative values are stored as given.
        this.maxTextLength = maxTextLength;
        return this;
    }


}
