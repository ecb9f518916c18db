/*
 * Holds one hidden panel that is built once, on first show or init, with its pager pages and tabs
 * kept in matching order. Panel taps go through a shared insert step that replaces the EditText's
 * selection. The delete key removes a whole bracketed emoji code when one ends at the cursor.
 * canInputEmoji, limitEmojiCount and showCustomExpressionInEdit are read at tap time, so they can
 * change while the panel is open, while showCustomExpression is read only at build time. Showing
 * hides the soft keyboard, hiding may reopen it on the text, and the listener hears hide only when
 * the panel was visible.
 */
package com.oblatia.framework.ui.widgets.emoji;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.emoji.helper.EmojiTabHelper;
import com.oblatia.framework.ui.widgets.emoji.view.LargeImagePanelView;
import com.oblatia.framework.ui.widgets.emoji.view.SmallEmojiPanelView;
import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil;
import com.oblatia.framework.ui.widgets.expression.ExpressionViewPager;
import com.oblatia.framework.ui.widgets.expression.controller.ExpressionController;
import com.oblatia.framework.ui.widgets.expression.controller.LargeExpressionController;
import com.oblatia.framework.ui.widgets.expression.model.ExpressionModel;
import com.oblatia.framework.ui.widgets.expression.model.ExpressionSubModel;
import com.oblatia.framework.ui.widgets.expression.model.ExpressionTab;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji keyboard under an input: a panel (getEmojiView) with the small emojis on the first
 * page and, unless turned off, one page per custom expression group, with a tab strip. It writes
 * into the EditText given by setEtContent, and switches between itself and the soft keyboard when
 * the toggle button given by setIbEmojiKeyboard is clicked. show/hide and showEmojiView/
 * hideEmojiView are the same calls under the names their callers use; init/setup show the pages
 * for good, inside a panel that its caller shows and hides.
 */
public class EmojiLayout extends LinearLayout {

    public interface OnEmojiViewShowListener {
        void onEmojiViewShow();

        void onEmojiViewHide();
    }

    public interface OnItemCustomExpressionClickListener {
        void onItemClick(ExpressionSubModel item);
    }

    /**
     * Built in the constructor and hidden until init or showEmojiView; its visibility is the only
     * showing state the class keeps.
     */
    private final LinearLayout emojiView;
    private final ExpressionViewPager viewPager;
    private final FrameLayout tabLayout;
    /**
     * Set before building, so buildPages runs at most once. Later changes to showCustomExpression
     * or to the expression tabs do not rebuild.
     */
    private boolean pagesBuilt;

    private Activity activity;
    private EditText etContent;
    private ImageView ibEmojiKeyboard;
    private OnEmojiViewShowListener onEmojiViewShowListener;
    private OnItemCustomExpressionClickListener onItemCustomExpressionClickListener;

    private boolean canInputEmoji = true;
    private String cantInputTip;
    private boolean animation = true;
    private boolean showCustomExpression = true;
    private boolean showCustomExpressionInEdit = true;
    private boolean limitEmojiCount = true;
    /**
     * Checked on each insert: an emoji is refused when the text already holds this many.
     */
    private int maxEmojiCount = EmojiConversionUtil.DEFAULT_MAX_EMOJI_COUNT;

    public EmojiLayout(Context context) {
        this(context, null);
    }

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        emojiView = new LinearLayout(context);
        emojiView.setOrientation(VERTICAL);
        // Starts GONE, so isEmojiViewShowing is false and the first toggle click shows the panel.
        emojiView.setVisibility(GONE);
        viewPager = new ExpressionViewPager(context);
        // Fixed heights: 200 for the pages and 40 for the tab strip, both passed through dp2px.
        emojiView.addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtils.dp2px(context, 200)));
        tabLayout = new FrameLayout(context);
        emojiView.addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtils.dp2px(context, 40)));
        addView(emojiView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds the pages and shows them, for callers whose own panel holds this layout and shows or
     * hides it (they call no show).
     */
    public void init() {
        buildPages();
        // Unlike showEmojiView, this does not hide the keyboard, does not animate and does not
        // tell the show listener.
        emojiView.setVisibility(VISIBLE);
    }

    public void setup() {
        init();
    }

    private void buildPages() {
        if (pagesBuilt) {
            return;
        }
        pagesBuilt = true;
        // Loaded once, together with the pages, on the first build.
        EmojiConversionUtil.getInstance().loadEmojiMappings(getContext());
        List<View> pages = new ArrayList<>();
        List<ExpressionTab> tabs = new ArrayList<>();

        SmallEmojiPanelView smallPanel = new SmallEmojiPanelView(getContext(), null);
        // Small emoji taps insert at the cursor, and the panel's delete key removes text before
        // the cursor.
        smallPanel.setOnItemClickListener(this::inputEmoji);
        smallPanel.setOnDeleteButtonClickListener(this::deleteBeforeCursor);
        pages.add(smallPanel);
        // pages and tabs grow together, so tab i always names page i, and the small emoji page is
        // always index 0.
        tabs.add(ExpressionTab.buildTab(ExpressionTab.TAB_EMOJI));

        if (showCustomExpression) {
            for (ExpressionTab tab : LargeExpressionController.INSTANCE.getTabs()) {
                LargeImagePanelView largePanel = new LargeImagePanelView(getContext(), null);
                largePanel.setData(tab);
                // A tapped pair whose second value is null is ignored. Otherwise the tab and image
                // become a sub model for inputExpression.
                largePanel.setOnItemClickListener(pair -> {
                    if (pair.getSecond() != null) {
                        inputExpression(ExpressionController.toSubModel(pair.getFirst(), pair.getSecond()));
                    }
                });
                pages.add(largePanel);
                tabs.add(tab);
            }
        }
        viewPager.setAdapter(new EmojisTabAdapter(pages));
        // With only the small emoji page there is a single tab, so the strip is hidden rather than
        // showing one lone tab.
        if (tabs.size() > 1) {
            tabLayout.setVisibility(VISIBLE);
            new EmojiTabHelper(tabLayout, tabs, viewPager).attachViewPagerIndicator();
        } else {
            tabLayout.setVisibility(GONE);
        }
    }

    /** Puts the emoji's code at the cursor, drawn as its picture. */
    void inputEmoji(ExpressionModel model) {
        // Silently ignores a tap made before setEtContent, or on a cell without an emoji model.
        if (model == null || model.emojiModel == null || etContent == null) {
            return;
        }
        // When input is off, the tip is shown only if one was set; either way the tap is dropped.
        if (!canInputEmoji) {
            if (!TextUtils.isEmpty(cantInputTip)) {
                ToastUtils.show(getContext(), cantInputTip);
            }
            return;
        }
        String code = model.emojiModel.getCharacter();
        EmojiConversionUtil util = EmojiConversionUtil.getInstance();
        // Counts the emojis in the whole text, not in the selection. With maxEmojiCount 10, a text
        // holding 9 accepts one more, and a text holding 10 refuses with a toast naming 10.
        if (limitEmojiCount && util.countEmojis(etContent.getText().toString()) >= maxEmojiCount) {
            ToastUtils.show(getContext(), getContext().getString(R.string.emoji_count_limit, maxEmojiCount));
            return;
        }
        // The text size in pixels, truncated, is used as both width and height: 42.5px gives 42 by
        // 42.
        int size = (int) etContent.getTextSize();
        insertAtCursor(util.createSizedEmojiText(getContext(), code, size, size));
    }

    /** A custom expression goes into the text by its name, or to the listener. */
    void inputExpression(ExpressionSubModel item) {
        // When not inserting into the text, the listener gets the item whatever canInputEmoji
        // says, and nothing happens if no listener is set.
        if (!showCustomExpressionInEdit) {
            if (onItemCustomExpressionClickListener != null) {
                onItemCustomExpressionClickListener.onItemClick(item);
            }
            return;
        }
        // With input allowed but no EditText set, the tap does nothing.
        if (etContent != null && canInputEmoji) {
            insertAtCursor(item.name);
        } else if (!canInputEmoji && !TextUtils.isEmpty(cantInputTip)) {
            ToastUtils.show(getContext(), cantInputTip);
        }
    }

    private void insertAtCursor(CharSequence text) {
        Editable editable = etContent.getText();
        // The selection ends are -1 when the EditText has no selection; clamping them to 0 inserts
        // at the start.
        int start = Math.max(etContent.getSelectionStart(), 0);
        int end = Math.max(etContent.getSelectionEnd(), 0);
        // Ordering the ends handles a selection made backwards: start 5 and end 2 replace the
        // range 2 to 5. An empty selection just inserts.
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }

    /** Deletes the emoji code or the character before the cursor. */
    void deleteBeforeCursor() {
        if (etContent == null) {
            return;
        }
        Editable editable = etContent.getText();
        // Only the selection start is used, so with a selection this deletes what comes before it,
        // not the selected text.
        int cursor = etContent.getSelectionStart();
        if (cursor <= 0) {
            return;
        }
        String before = editable.subSequence(0, cursor).toString();
        int from = cursor - 1;
        int open = before.lastIndexOf('[');
        // Whole-code delete: for "hi[smile]" with the cursor at 9, open is 2. If containsEmoji
        // accepts "[smile]", the range 2 to 9 goes and leaves "hi"; otherwise only the last
        // character goes.
        if (before.endsWith("]") && open >= 0
                && EmojiConversionUtil.getInstance().containsEmoji(before.substring(open))) {
            from = open;
        }
        editable.delete(from, cursor);
    }

    public View getEmojiView() {
        return emojiView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setEtContent(EditText etContent) {
        this.etContent = etContent;
    }

    public void setIbEmojiKeyboard(ImageView ibEmojiKeyboard) {
        this.ibEmojiKeyboard = ibEmojiKeyboard;
        if (ibEmojiKeyboard != null) {
            // The button toggles on visibility: a showing panel is hidden and the keyboard opened,
            // and a hidden panel is shown.
            ibEmojiKeyboard.setOnClickListener(v -> {
                if (isEmojiViewShowing()) {
                    hideEmojiView(true);
                } else {
                    showEmojiView();
                }
            });
        }
    }

    public void setOnEmojiViewShowListener(OnEmojiViewShowListener listener) {
        this.onEmojiViewShowListener = listener;
    }

    public void setOnItemCustomExpressionClickListener(OnItemCustomExpressionClickListener listener) {
        this.onItemCustomExpressionClickListener = listener;
    }

    public void setCanInputEmoji(boolean canInputEmoji) {
        this.canInputEmoji = canInputEmoji;
    }

    public void setCantInputTip(String cantInputTip) {
        this.cantInputTip = cantInputTip;
    }

    /** Whether the panel fades in when it shows. */
    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    /** Whether the custom expression groups get pages; set before the panel first shows. */
    public void setShowCustomExpression(boolean showCustomExpression) {
        this.showCustomExpression = showCustomExpression;
    }

    /** Whether a tapped custom expression goes into the text (else to the item listener). */
    public void setShowCustomExpressionInEdit(boolean showCustomExpressionInEdit) {
        this.showCustomExpressionInEdit = showCustomExpressionInEdit;
    }

    public void setLimitEmojiCount(boolean limitEmojiCount) {
        this.limitEmojiCount = limitEmojiCount;
    }

    public void setMaxEmojiCount(int maxEmojiCount) {
        this.maxEmojiCount = maxEmojiCount;
    }

    public boolean isEmojiViewShowing() {
        // Also true after init, since init only sets visibility.
        return emojiView.getVisibility() == VISIBLE;
    }

    public boolean isEmojiViewShown() {
        return isEmojiViewShowing();
    }

    public boolean isShowing() {
        return isEmojiViewShowing();
    }

    /** Closes the soft keyboard and shows the panel. */
    public void showEmojiView() {
        // Builds on first show, so setters called before it still apply.
        buildPages();
        hideKeyboard();
        // Alpha is zeroed before the panel becomes visible, so it does not flash opaque. With
        // animation off, alpha stays as the last show left it.
        if (animation) {
            emojiView.setAlpha(0f);
            emojiView.animate().alpha(1f).setDuration(150).start();
        }
        emojiView.setVisibility(VISIBLE);
        // Called on every show, even when the panel was already visible.
        if (onEmojiViewShowListener != null) {
            onEmojiViewShowListener.onEmojiViewShow();
        }
    }

    /** Hides the panel and, if asked, opens the soft keyboard on the text. */
    public void hideEmojiView(boolean showKeyboard) {
        // Read before hiding, so onEmojiViewHide fires only on a real change from visible to
        // hidden. The keyboard request does not depend on it.
        boolean wasShowing = isEmojiViewShowing();
        emojiView.setVisibility(GONE);
        if (showKeyboard) {
            showKeyboard();
        }
        if (wasShowing && onEmojiViewShowListener != null) {
            onEmojiViewShowListener.onEmojiViewHide();
        }
    }

    public void hideEmojiView() {
        hideEmojiView(false);
    }

    public void show() {
        showEmojiView();
    }

    public void hide() {
        hideEmojiView(false);
    }

    public void hide(boolean showKeyboard) {
        hideEmojiView(showKeyboard);
    }

    /**
     * Hiding this way never opens the keyboard.
     */
    public void setEmojiViewVisible(boolean visible) {
        if (visible) {
            showEmojiView();
        } else {
            hideEmojiView(false);
        }
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void hideKeyboard() {
        // Prefers the view that has focus in the activity, else the EditText; with neither, the
        // keyboard is left alone.
        View focus = activity != null && activity.getCurrentFocus() != null ? activity.getCurrentFocus() : etContent;
        if (focus != null) {
            inputMethodManager().hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        if (etContent != null) {
            // Takes focus first, since showSoftInput acts on the view that has input focus.
            etContent.requestFocus();
            inputMethodManager().showSoftInput(etContent, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
