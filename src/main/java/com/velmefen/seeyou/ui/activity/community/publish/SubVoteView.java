/*
 * Edits the option list of a vote. Each option is a row inflated into itemContainer, with a text
 * field capped at twelve counted characters, a remaining-count label shown only while the field
 * has focus, and a remove icon. Rows are added through addItem, which wires the row's listeners
 * and then calls refreshItemStates; they are removed through removeItem, which renumbers the
 * hints. The shown flag records whether show or dismiss was last called, so restoreVisibility can
 * undo a hide. setVoteItemContent and getItemContents move text into and out of the rows in row
 * order.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityModuleDoorController;
import com.velmefen.seeyou.ui.activity.community.views.CommunityCutOffTextWatcher;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SubVoteView extends LinearLayout implements ISubView {

    /**
     * Number of rows resetItems creates, and the floor that setMaxItemCount clamps to.
     */
    private static final int MIN_ITEM_COUNT = 2;
    private static final int DEFAULT_MAX_ITEM_COUNT = 5;
    /**
     * Passed to CommunityCutOffTextWatcher and used for the remaining-count label; length is
     * counted with Helper.getTextCount, not String.length.
     */
    private static final int MAX_ITEM_TEXT_LENGTH = 12;
    private LinearLayout    itemContainer;
    private RelativeLayout  addItemLayout;
    private OnAddVoteItemListener   addVoteItemListener;
    private OnItemFocusChangedListener itemFocusChangedListener;
    /**
     * initView replaces this with the controller's value during construction, so the default of
     * five is seen only by the first resetItems.
     */
    private int maxItemCount = DEFAULT_MAX_ITEM_COUNT;
    /**
     * True after show, false after dismiss or after the last row is removed; hide leaves it
     * unchanged so restoreVisibility can read it.
     */
    private boolean shown = false;

    public SubVoteView(Context context) {
        super(context);
        initView();
    }

    public SubVoteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SubVoteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void hide() {
        // shown is left as it is, so a later restoreVisibility brings the view back if show was
        // the last call.
        setVisibility(GONE);
    }

    @Override
    public void restoreVisibility() {
        if (shown) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    private void initView() {
        // Padding is 15dp on the sides and 22dp at the top and bottom, converted to pixels for the
        // device.
        setPadding(DeviceUtils.dip2px(getContext(), 15), DeviceUtils.dip2px(getContext(), 22),
                DeviceUtils.dip2px(getContext(), 15), DeviceUtils.dip2px(getContext(), 22));
        setOrientation(VERTICAL);
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // the lookups below search its children.
        View voteEditView = ViewFactory.from(getContext()).getLayoutInflater().inflate(R.layout.layout_vote_edit, this);
        itemContainer = (LinearLayout)voteEditView.findViewById(R.id.ll_vote_item_container);
        addItemLayout = (RelativeLayout)voteEditView.findViewById(R.id.rl_add_vote_item);
        addItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called after the new row exists, and focus is moved last so that
                // it lands on the new row.
                addItem();
                if (addVoteItemListener != null) {
                    addVoteItemListener.onAddVoteItem();
                }
                focusLastItem();
            }
        });
        // resetItems runs before setMaxItemCount, so the two starting rows already exist when the
        // new limit's refreshItemStates runs; a limit of two would then hide the add button at
        // once.
        resetItems();
        setMaxItemCount(CommunityModuleDoorController.getInstance().getVoteMaxItems());
    }

    private void focusLastItem() {
        // With an empty container the index is -1, getChildAt returns null, findEditText passes
        // the null on, and nothing is focused.
        final EditText editText = findEditText(itemContainer.getChildAt(itemContainer.getChildCount() - 1));
        if (editText != null) {
            // Posting runs the focus request later on the UI thread, after the current click
            // handling has returned.
            post(new Runnable() {
                @Override
                public void run() {
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                }
            });
        }
    }

    public void resetItems() {
        // Any typed text is dropped; the new rows get hints numbered 1 and 2 because each addItem
        // reads the child count before adding its row.
        itemContainer.removeAllViews();
        for (int i = 0; i < MIN_ITEM_COUNT; i++) {
            addItem();
        }
    }

    public void show(boolean autoFocus) {
        shown = true;
        // Rows are rebuilt only when none are left, for example after the last one was removed;
        // otherwise existing rows and their text are kept.
        if (itemContainer.getChildCount() == 0) {
            resetItems();
        }
        setVisibility(VISIBLE);
        if (autoFocus) {
            focusFirstItem();
        }
    }

    public void dismiss() {
        shown = false;
        setVisibility(GONE);
    }

    private void addItem() {
        final View itemView = ViewFactory.from(getContext()).getLayoutInflater()
                .inflate(R.layout.layout_vote_edit_item, itemContainer, false);
        final EditText editText = findEditText(itemView);
        ImageView removeIcon = (ImageView)itemView.findViewById(R.id.iv_remove_item);
        final TextView restCountView = (TextView)itemView.findViewById(R.id.tv_rest_count);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    restCountView.setVisibility(VISIBLE);
                } else {
                    restCountView.setVisibility(GONE);
                }
                if (itemFocusChangedListener != null) {
                    itemFocusChangedListener.onItemFocusChanged(v, hasFocus);
                }
            }
        });
        // The number comes from the count before this row is added: with two rows present, the new
        // row's hint gets 3.
        editText.setHint(String.format(getContext().getString(R.string.publish_vote_item_hint),
                itemContainer.getChildCount() + 1));
        editText.addTextChangedListener(new CommunityCutOffTextWatcher(editText, MAX_ITEM_TEXT_LENGTH,
                false, new CommunityCutOffTextWatcher.OnTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining count is twelve minus the counted length, for example 5 counted
                // characters shows 7.
                int rest = MAX_ITEM_TEXT_LENGTH - Helper.getTextCount(editText.getText().toString());
                restCountView.setText(String.valueOf(rest));
            }
        }));
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the Next key: at index maxItemCount - 1, for example index 4 with a limit of
                // 5, the keyboard is hidden; on the last existing row a simulated click on the add
                // button adds and focuses a new row; otherwise focus moves to the next row.
                // Returning true consumes the action, and any other action is left to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    int index = itemContainer.indexOfChild(itemView);
                    if (index == maxItemCount - 1) {
                        // 收起软键盘
                        DeviceUtils.hideSoftKeyboard((Activity)getContext());
                    } else if (index == itemContainer.getChildCount() - 1){
                        addItemLayout.performClick();
                    } else {
                        findEditText(itemContainer.getChildAt(index + 1)).requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });
        removeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemView is the row captured when it was created, so the right row is removed
                // even after rows above it have gone.
                removeItem(itemView);
            }
        });
        itemContainer.addView(itemView);
        refreshItemStates();
    }

    private void removeItem(View itemView) {
        itemContainer.removeView(itemView);
        if (itemContainer.getChildCount() == 0) {
            // With no items left, the whole view is hidden and treated as dismissed, so
            // restoreVisibility() keeps the empty view hidden.
            shown = false;
            setVisibility(GONE);
        } else {
            // Hints are renumbered so they stay 1 to n after a row in the middle is removed.
            refreshItemHints();
        }
        // When the list is empty the loop in refreshItemStates does nothing, so the add button
        // keeps its previous visibility.
        refreshItemStates();
        // The cast is guarded because a View's context need not be an Activity.
        if (getContext() instanceof Activity) {
            DeviceUtils.hideSoftKeyboard((Activity)getContext());
        }
    }

    /**
     * 刷新列表状态：
     * 其他项显示底部线
     * 最末一项在达到上限时隐藏底部线和添加按钮，否则显示
     */
    private void refreshItemStates() {
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View divider = findDivider(itemContainer.getChildAt(i));
            // Every row but the last always shows its divider. With a limit of 5, at four rows the
            // add button and all dividers show; adding a fifth row hides the add button and the
            // fifth row's divider.
            if (i != itemContainer.getChildCount() - 1) {
                if (divider != null) {
                    divider.setVisibility(VISIBLE);
                }
            } else {
                // The check uses equality, so this branch only triggers at exactly maxItemCount.
                // setMaxItemCount can leave the list past that limit.
                if (itemContainer.getChildCount() == maxItemCount) {
                    addItemLayout.setVisibility(GONE);
                    if (divider != null) {
                        divider.setVisibility(GONE);
                    }
                } else {
                    addItemLayout.setVisibility(VISIBLE);
                    if (divider != null) {
                        divider.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    private void refreshItemHints() {
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            EditText itemView = findEditText(itemContainer.getChildAt(i));
            // Every row is inflated by addItem, which also reads et_vote_content, so the result is
            // used here without a null check.
            itemView.setHint(String.format(getContext().getString(R.string.publish_vote_item_hint), i + 1));
        }
    }

    /**
     * Returns null for a null row, so callers can pass the result of getChildAt for an index that
     * may be out of range.
     */
    private EditText findEditText(View parentView) {
        if (parentView == null) {
            return null;
        }
        return (EditText)parentView.findViewById(R.id.et_vote_content);
    }

    private View findDivider(View parentView) {
        if (parentView == null) {
            return null;
        }
        return parentView.findViewById(R.id.divider_bottom);
    }

    public void setOnAddVoteItemListener(OnAddVoteItemListener listener) {
        addVoteItemListener = listener;
    }

    public void setOnItemFocusChangedListener(OnItemFocusChangedListener listener) {
        itemFocusChangedListener = listener;
    }

    public void focusFirstItem() {
        if (itemContainer.getChildCount() == 0) {
            return;
        }
        EditText firstEditText = findEditText(itemContainer.getChildAt(0));
        if (firstEditText != null) {
            firstEditText.requestFocus();
        }
    }

    public void setMaxItemCount(int maxItemCount) {
        // Values below two are raised to two, so 0 or 1 both become 2.
        if (maxItemCount < MIN_ITEM_COUNT) {
            maxItemCount = MIN_ITEM_COUNT;
        }
        this.maxItemCount = maxItemCount;
        // Re-applies the add-button and divider visibility against the new limit.
        refreshItemStates();
    }

    /**
     * Each row's text is trimmed. With skipEmpty true, blank rows are dropped; with false, they
     * appear as empty strings, so the positions match row order.
     */
    public List<String> getItemContents(boolean skipEmpty) {
        List<String> voteItems = new ArrayList<>();
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            EditText editText = findEditText(itemContainer.getChildAt(i));
            if (editText == null || editText.getText() == null) {
                continue;
            }
            if (!skipEmpty || !StringUtils.isNullOrEmpty(editText.getText().toString().trim())) {
                voteItems.add(editText.getText().toString().trim());
            }
        }
        return voteItems;
    }

    public void setVoteItemContent(List<String> itemContents) {
        if (itemContents == null) {
            return;
        }
        // Working on a copy means subList below views this copy and not the caller's list.
        List<String> contents = new ArrayList<>();
        contents.addAll(itemContents);
        int targetSize = contents.size();
        // For example, seven contents with a limit of five keep only the first five.
        if (targetSize > maxItemCount) {
            contents = contents.subList(0, maxItemCount);
        }
        int originSize = itemContainer.getChildCount();
        // Items are only added, never removed. The loop uses the truncated size, so five
        // contents into two items adds three more.
        for (int i = 0; i < contents.size() - originSize; i++) {
            addItem();
        }
        // Rows past the content count keep their text, and an empty content string leaves its
        // row's existing text in place.
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            if (i >= contents.size()) {
                break;
            }
            EditText editText = findEditText(itemContainer.getChildAt(i));
            if (editText != null && !StringUtils.isNullOrEmpty(contents.get(i))) {
                editText.setText(contents.get(i));
            }
        }
    }

    /**
     * Called from the add button's click, after a row has been added and before it is focused.
     */
    interface OnAddVoteItemListener {

        void onAddVoteItem();
    }

    /**
     * Receives every row's focus change, after that row's remaining-count label has been shown or
     * hidden.
     */
    interface OnItemFocusChangedListener {
        void onItemFocusChanged(View editText, boolean hasFocus);
    }
}
