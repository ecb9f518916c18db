package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.community.model.VoteModel;
import com.velmefen.seeyou.ui.activity.community.model.VoteOptionModel;

/**
 * The body of a text vote (item_type 1): one row per option. While the vote is open a tap selects
 * the option (only one for a single-choice vote, up to most_choose for a multiple one), and the
 * VoteLayout's button sends the selected options; once voted or over, each row shows its share of
 * the votes (with showPercent, also its count).
 */
public class VoteTextView extends LinearLayout {

    private final VoteModel model;
    private final boolean showPercent;

    public VoteTextView(Context context, VoteModel model, boolean showPercent) {
        super(context);
        this.model = model;
        this.showPercent = showPercent;
        setOrientation(VERTICAL);
        bind();
    }

    private void bind() {
        removeAllViews();
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (final VoteOptionModel option : model.items) {
            TextView row = new TextView(getContext());
            row.setPadding(padding, padding / 2, padding, padding / 2);
            if (model.isCanVote()) {
                row.setText((option.is_selected ? "● " : "○ ") + option.name);
                row.setTextColor(option.is_selected ? Color.rgb(0xFF, 0x4D, 0x88) : Color.DKGRAY);
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(option);
                    }
                });
            } else {
                String result = option.name + "  " + option.rate + "%";
                if (showPercent) {
                    result += " (" + option.vote_num + ")";
                }
                row.setText(result);
                row.setTextColor(option.is_selected ? Color.rgb(0xFF, 0x4D, 0x88) : Color.DKGRAY);
            }
            addView(row);
        }
    }

    private void select(VoteOptionModel option) {
        if (model.vote_type != VoteModel.MUTIPLE_CHOICE) {
            for (VoteOptionModel other : model.items) {
                other.is_selected = other == option && !option.is_selected;
            }
        } else if (option.is_selected) {
            option.is_selected = false;
        } else {
            int selected = 0;
            for (VoteOptionModel other : model.items) {
                if (other.is_selected) {
                    selected++;
                }
            }
            if (model.most_choose <= 0 || selected < model.most_choose) {
                option.is_selected = true;
            }
        }
        bind();
    }
}
