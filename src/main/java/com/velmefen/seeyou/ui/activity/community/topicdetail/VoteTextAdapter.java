/*
 * Renders each option of a VoteModel as one list row in one of two modes, chosen by
 * model.isCanVote(). In vote mode a row shows the option name and a choice button; in result mode
 * it shows the percentage and an animated bar. The adapter works on model.items itself, so
 * toggling an option's is_selected in a click changes the model that VoteController later counts.
 * Multiple choice caps selections at model.most_choose, while single choice hands the tapped
 * position to VoteController.setSingleSelected and rebinds all rows. Divider visibility depends on
 * row position, mode and whether the model has a title.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.VoteController;
import com.velmefen.seeyou.ui.activity.community.model.VoteModel;
import com.velmefen.seeyou.ui.activity.community.model.VoteOptionModel;
import com.velmefen.seeyou.ui.activity.community.views.HistogramVoteProgressView;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.ColorUtils;
import com.oblatia.sdk.core.StringUtils;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.List;

public class VoteTextAdapter extends BaseAdapter {
    private Context context;

    /**
     * Same list object as model.items, not a copy, so selections made here are seen by anything
     * holding the model.
     */
    private List<VoteOptionModel> options;

    /**
     * Only vote_type 1 counts as single choice; every other value takes the multiple-choice path
     * in the click handler.
     */
    private boolean singleChoice;

    private VoteModel model;

    /**
     * Read only in vote mode, to decide whether the percent text is filled; result mode always
     * writes the rate.
     */
    private boolean showPercent;

    public VoteTextAdapter(Context context, VoteModel model, boolean showPercent) {
        this.context = context;
        options = model.items;
        singleChoice = model.vote_type == 1;
        this.model = model;
        this.showPercent = showPercent;
    }

    @Override
    public int getCount() {
        // A null items list yields zero rows, so getView and getItem are never reached for it.
        return options == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its ViewHolder stored in the tag only once; later binds reuse
        // both.
        if (convertView == null) {
            convertView = ViewFactory.from(context).getLayoutInflater().inflate(
                    R.layout.item_text_vote, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener captures this row's option; the listener is replaced on
        // every bind, so a recycled row never acts on the option it showed before.
        final VoteOptionModel option = options.get(position);
        holder.selectButton.setSelected(option.is_selected);

        if (model.isCanVote()) {
            if(showPercent){
                holder.percentView.setText(option.rate + "%");
            }
            holder.selectLayout.setVisibility(View.VISIBLE);
            holder.resultLayout.setVisibility(View.GONE);

            holder.nameView.setText(option.name);
            if (option.is_selected) {
                SkinManager.getInstance().setTextColor(holder.nameView, R.color.red_bt);
            } else {
                SkinManager.getInstance().setTextColor(holder.nameView, R.color.black_at);
            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When AnnaReceiver.onMethodEnter returns true, onIntercept is called and the
                    // handler returns before any of its own logic runs.
                    if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.VoteTextAdapter$1",
                            this, "onClick", new Object[]{v}, "V")) {
                        AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.VoteTextAdapter$1",
                                this, "onClick", new Object[]{v}, "V");
                        return;
                    }
                    // The limit is checked only when adding a choice in multiple-choice mode,
                    // never when deselecting. With most_choose 3 and two options selected, count
                    // is 3 and the tap goes through. With three selected, count is 4, a toast
                    // names the limit and nothing toggles.
                    if (!option.is_selected && !singleChoice) {
                        int count = VoteController.getSelectedCount(options) + 1;
                        if (count > model.most_choose) {
                            //超出可选择个数
                            ToastUtils.show(context,
                                    String.format(context.getResources().getString(R.string.most_choose_tips), model.most_choose));
                            AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.VoteTextAdapter$1",
                                    this, "onClick", null, "V");
                            return;
                        }
                    }
                    // Flips the flag in the shared list, then updates only this row's button and
                    // name color directly.
                    option.is_selected = !option.is_selected;
                    holder.selectButton.setSelected(option.is_selected);

                    if (option.is_selected) {
                        SkinManager.getInstance().setTextColor(holder.nameView, R.color.red_bt);
                    } else {
                        SkinManager.getInstance().setTextColor(holder.nameView, R.color.black_at);
                    }
                    // For single choice, selecting asks VoteController to settle the other
                    // options, then notifyDataSetChanged rebinds every row so their buttons and
                    // colors match; deselecting touches only this row.
                    if (singleChoice && option.is_selected) {
                        VoteController.getInstance().setSingleSelected(options, position);
                        notifyDataSetChanged();
                    }
                    AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.VoteTextAdapter$1",
                            this, "onClick", null, "V");
                }
            });
            SkinManager.getInstance().setBackground(holder.rootView, R.drawable.vote_text_item_bg_selector);
        } else {
            // Result mode: the row is made non-clickable and gets a transparent background instead
            // of the selector used in vote mode.
            holder.rootView.setClickable(false);
            holder.rootView.setBackgroundResource(R.drawable.trans);

            holder.resultLayout.setVisibility(View.VISIBLE);
            holder.selectLayout.setVisibility(View.GONE);

            holder.resultNameView.setText(option.name);
            holder.resultPercentView.setText(option.rate + "%");
            // The user's own choice is drawn in full red_bt with the check icon; the others get
            // the same red at half alpha and black_b text. INVISIBLE, unlike GONE, keeps the
            // icon's space in the layout.
            if (option.is_selected) {
                holder.progressView.setColor(SkinManager.getInstance()
                        .getColor(R.color.red_bt));
                SkinManager.getInstance().setTextColor(holder.resultPercentView,
                        R.color.red_bt);
                holder.resultSelectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.progressView.setColor(ColorUtils.applyAlpha(SkinManager.getInstance()
                        .getColor(R.color.red_bt), 0.5f));
                SkinManager.getInstance().setTextColor(holder.resultPercentView,
                        R.color.black_b);
                holder.resultSelectedIcon.setVisibility(View.INVISIBLE);
            }

            // The bar animates over 800 ms from 0 to rate/100; a rate of 40 ends at 0.4. A rate of
            // 0 or less starts no animator and sets the bar to empty.
            if (option.rate > 0) {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{0, 1.0f * option.rate / 100});
                valueAnimator.setDuration(800);
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(
                            ValueAnimator animation) {
                        // Each bind starts a new animator that writes into this holder's bar, so
                        // the bar regrows from 0 every time the row is rebound.
                        holder.progressView.setTargetPercent((Float) animation
                                .getAnimatedValue());
                        holder.progressView.invalidate();
                    }
                });
                valueAnimator.start();
            } else {
                holder.progressView.setTargetPercent(0f);
                holder.progressView.invalidate();
            }
        }

        // The bottom divider appears only under the last row, and only in vote mode.
        if (model.isCanVote() && position == options.size() - 1) {
            holder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            holder.bottomDivider.setVisibility(View.GONE);
        }
        // The first row gets a top divider when the vote has a title, and later rows get one only
        // in vote mode. In result mode with a title, only row 0 shows it.
        if (position == 0) {
            if (!StringUtils.isEmpty(model.title)) {
                holder.topDivider.setVisibility(View.VISIBLE);
            } else {
                holder.topDivider.setVisibility(View.GONE);
            }
        } else {
            if (model.isCanVote()) {
                holder.topDivider.setVisibility(View.VISIBLE);
            } else {
                holder.topDivider.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the views of item_text_vote once per inflated row so rebinding skips findViewById. It
     * holds both the select and the result layouts, and getView shows one and hides the other
     * according to the mode.
     */
    private static class ViewHolder {
        private TextView selectButton;
        private LinearLayout selectLayout;
        private TextView nameView;
        private TextView percentView;
        private View rootView;
        private View topDivider;
        private View bottomDivider;

        private RelativeLayout resultLayout;
        private TextView resultNameView;
        private TextView resultPercentView;
        private ImageView resultSelectedIcon;
        private HistogramVoteProgressView progressView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            selectButton = (TextView) rootView.findViewById(R.id.tv_vote_select_btn);
            selectLayout = (LinearLayout) rootView.findViewById(R.id.ll_vote_select);
            resultLayout = (RelativeLayout) rootView.findViewById(R.id.rl_vote_result);
            nameView = (TextView) rootView.findViewById(R.id.tv_vote_name);
            percentView = (TextView) rootView.findViewById(R.id.tv_vote_percent);
            topDivider = rootView.findViewById(R.id.divider_top);
            bottomDivider = rootView.findViewById(R.id.divider_bottom);

            resultNameView = (TextView) rootView.findViewById(R.id.tv_vote_result_name);
            resultPercentView = (TextView) rootView.findViewById(R.id.tv_vote_result_percent);
            resultSelectedIcon = (ImageView) rootView.findViewById(R.id.iv_vote_result_selected);
            progressView = (HistogramVoteProgressView) rootView.findViewById(R.id.histogram_progress_view);
        }
    }

}
