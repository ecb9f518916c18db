/*
 * Decides which entries of a string menu list appear selected, on top of the generic adapter that
 * renders them through the supplied delegate.
 */
package com.qiyukf.unicorn.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.qiyukf.nim.uikit.common.adapter.TAdapter;
import com.qiyukf.nim.uikit.common.adapter.TAdapterDelegate;
import com.qiyukf.unicorn.R;

import java.util.List;
import java.util.Set;

public class MenuAdapter extends TAdapter<String> {
    private Set<String> selectItems;
    private int type;
    private List<String> items;
    private String selectValue;

    public MenuAdapter(Context context, List<String> items, TAdapterDelegate delegate, int type,
                       String selectValue, Set<String> selectItems) {
        super(context, items, delegate);
        this.type = type;
        this.selectValue = selectValue;
        this.items = items;
        this.selectItems = selectItems;
    }

    /**
     * Reports a row as selected in two cases: when type is 1 and no value has been chosen yet
     * (selectValue is empty), position 0 returns true. Otherwise the localized "all" entry is
     * never selected, and any other row is selected only if its text is in selectItems.
     */
    public boolean isSelected(int position) {
        if (position == 0 && type == 1 && TextUtils.isEmpty(selectValue)) {
            return true;
        } else {
            if (context.getString(R.string.ysf_leave_msg_menu_item_all)
                    .equals(items.get(position))) {
                return false;
            }
            return selectItems.contains(items.get(position));
        }
    }

}
