/*
 * Renders each collected topic as a LeftScrollerView row, a check-item view on the left and a
 * topic view on the right, and fills it from a MyTopicModel. getView recycles rows through a view
 * holder stored in the view tag, then binds title, forum name, counts, time and images before
 * applying the edit-mode selection style. Row clicks go to an optional onItemClick listener by
 * position. Static helpers format published dates and count text lines, and a span builder
 * prefixes titles with tag icons.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import android.app.Activity;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicModel;
import com.velmefen.seeyou.ui.activity.community.views.EmptySpaceSpan;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.velmefen.seeyou.ui.activity.community.views.TextSpanUtil;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.listener.onItemClick;
import com.oblatia.framework.ui.views.CustomUrlTextView;
import com.oblatia.framework.ui.views.LeftScrollerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CollectTopicAdapter extends CollectTopicBaseAdapter {

    /**
     * Held as the same list passed to the superclass, so changes made through the adapter's list
     * show up here.
     */
    private List<MyTopicModel> topics;
    private onItemClick itemClickListener;

    public CollectTopicAdapter(Activity activity, List<MyTopicModel> list) {
        super(activity, list);
        this.topics = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return topics == null ? 0 : topics.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the topic's own id as the row id, not its position.
        return topics.get(position).topic_id;
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CollectTopicBaseViewHolder holder;
        // A new row is built only when there is nothing to recycle; otherwise the holder saved in
        // the tag is reused.
        if (convertView == null) {
            holder = new CollectTopicBaseViewHolder();
            LeftScrollerView leftView = new LeftScrollerView(activity.getApplicationContext()) {
                @Override
                public View getLeftView() {
                    return ViewFactory.from(activity).getLayoutInflater()
                            .inflate(R.layout.layout_community_check_item, null, false);
                }

                @Override
                public View getRightView() {
                    return ViewFactory.from(activity).getLayoutInflater()
                            .inflate(R.layout.layout_read_history_item, null, false);
                }

                @Override
                public int getLeftWidth() {
                    // The left pane is as wide as the list icon height, and the right pane fills
                    // the screen width.
                    return listIconHeight;
                }

                @Override
                public int getRightWidth() {
                    return screenWidth;
                }
            };
            // The holder looks its views up inside the scroller, which holds both inflated
            // layouts.
            holder.bindViews(leftView);
            leftView.setTag(holder);
            convertView = leftView;
        } else {
            holder = (CollectTopicBaseViewHolder) convertView.getTag();
        }

        final MyTopicModel data = topics.get(position);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When onMethodEnter returns true, onIntercept runs and the row click is skipped.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.mytopic.collect.CollectTopicAdapter$2",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.mytopic.collect.CollectTopicAdapter$2",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                // A tap on a link inside a URL text view is consumed here: the link flag is
                // cleared and the item listener is not called.
                if (v instanceof CustomUrlTextView) {
                    CustomUrlTextView contentView = (CustomUrlTextView) v;
                    if (contentView.isLinkClick()) {
                        contentView.setLinkClick(false);
                        AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.mytopic.collect.CollectTopicAdapter$2",
                                this, "onClick", null, "V");
                        return;
                    }
                }

                // The listener is optional; without one a row tap does nothing further.
                if (itemClickListener != null) {
                    itemClickListener.onClick(position);
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.mytopic.collect.CollectTopicAdapter$2",
                        this, "onClick", null, "V");
            }
        });
        // Binding order matters: topic content first, then the scroller state, then the selection
        // style, which overwrites backgrounds.
        bindTopicInfo(holder, data);
        updateScrollerView((LeftScrollerView) convertView);
        applySelectionStyle(holder, data);
        Log.e("AAA", "getView");
        return convertView;
    }

    private void bindTopicInfo(CollectTopicBaseViewHolder holder,
                               final MyTopicModel topicModel) {
        // Any exception while binding is printed and swallowed, so a recycled row can keep part of
        // its previous topic's content.
        try {
            holder.titleText.setText(topicModel.title);
            bindForumName(holder, topicModel);
            int _commentCount = topicModel.total_review;
            // A zero count hides the label; otherwise the number is formatted with a suffix chosen
            // by type, type 5 using the heat word and others the reply word.
            if (_commentCount == 0) {
                holder.commentCountText.setVisibility(View.GONE);
            } else {
                holder.commentCountText.setVisibility(View.VISIBLE);
                if (topicModel.type == 5) {
                    holder.commentCountText.setText(StringUtil
                            .formatCount(_commentCount) + "热度");
                } else {
                    holder.commentCountText.setText(StringUtil
                            .formatCount(_commentCount) + "回复");
                }
            }
            // The date is shown only for type 7 topics that have a non-empty published date.
            if (StringUtil.isEmpty(topicModel.published_date) || topicModel.type != 7) {
                holder.timeText.setVisibility(View.GONE);
            } else {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText
                        .setText(formatPublishedDate(topicModel.published_date));
            }
            // Type 5 rows show the subject label in place of the forum name.
            if (topicModel.type == 5) {
                holder.subjectText.setVisibility(View.VISIBLE);
                holder.blockName.setVisibility(View.GONE);
            } else {
                holder.subjectText.setVisibility(View.GONE);
                holder.blockName.setVisibility(View.VISIBLE);
            }
            holder.commentIcon.setVisibility(View.GONE);
            bindImages(activity, topicModel, holder);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Parses a "yyyy-MM-dd hh:mm:ss" string and returns only the date part as "yyyy.MM.dd"; empty
     * or unparsable input gives "".
     */
    public static String formatPublishedDate(String str) {
        if (StringUtil.isEmpty(str)) {
            return "";
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd hh:mm:ss");
            Date date = format.parse(str);
            SimpleDateFormat toStringformat = new SimpleDateFormat(
                    "yyyy.MM.dd");

            return toStringformat.format(date);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return "";
        }
    }

    private void bindForumName(CollectTopicBaseViewHolder holder,
                               MyTopicModel topicModel) {
        String _forumName = topicModel.forum_name;
        holder.blockIcon.setVisibility(View.GONE);

        // Author type 2 gets a brand icon drawn at the right end of the forum name; every other
        // type has its compound drawables cleared so a recycled row keeps no old icon.
        if (topicModel.author_type == 2) {
            holder.blockName.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getActivity().getResources().getDrawable(
                            R.drawable.feed_icon_pinpai), null);

        } else {
            holder.blockName.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, null, null);
        }

        // For type 7 a two-character prefix plus two spaces is added, and only characters 0 to 2,
        // the prefix, are coloured red.
        if (topicModel.type == 7) {
            String name = "小说  " + _forumName;
            CharSequence sequence = TextSpanUtil.colorText(
                    name, 0, 2, redColor);
            holder.blockName.setText(sequence);
        } else {
            holder.blockName.setText(_forumName);
        }
    }

    /**
     * Lays the text out with the view's paint at the given width and returns the line count, or 0
     * if the layout cannot be built.
     */
    public int countLines(TextView textView, CharSequence cs, int width) {
        try {
            return new StaticLayout(cs, textView.getPaint(), width,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false).getLineCount();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return 0;
        }
    }

    private void bindTitle(ViewHolder holder, MyTopicModel data) {
        buildTitleSpans(holder, data);
    }

    private void buildTitleSpans(ViewHolder holder, MyTopicModel data) {
        int count = 0;
        // Each enabled tag adds one space to the builder and one span to the array, so span i sits
        // on character i; when any tag exists, one more space carries a spacing span before the
        // title.
        CharacterStyle[] cses = new CharacterStyle[20];
        StringBuilder builder = new StringBuilder();
        if (data.is_elite) {
            builder.append(" ");
            cses[count] = new IconTextSpan(this.activity,
                    R.color.tag_elite, "精");
            count++;
        }
        if (data.is_recommended) {
            builder.append(" ");
            cses[count] = new IconTextSpan(this.activity,
                    R.color.tag_recommend, "荐");
            count++;
        }
        if (data.is_feeds) {
            builder.append(" ");
            cses[count] = new IconTextSpan(this.activity,
                    R.color.tag_shou, "首");
            count++;
        }
        if (count > 0) {
            builder.append(" ");
            cses[count] = new EmptySpaceSpan(this.activity, 3);
            count++;
        }
        builder.append(data.title);
        SpannableString span = new SpannableString(builder);
        // Example: elite and feed tags set gives spans on indexes 0, 1 and the spacer on 2, with
        // the title starting at index 3.
        for (int i = 0; i <= count - 1; i++) {
            span.setSpan(cses[i], i, i + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Type 3 passes only the plain string to setUrlText, so the tag spans are not carried into
        // that view.
        if (data.type == 3) {
            holder.titleView.setUrlText(span.toString());
        } else {
            holder.titleView.setText(span);
        }
    }

    public void setItemClickListener(onItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Holds views from a layout with its own ids, filled by bindViews and read by buildTitleSpans.
     */
    public static class ViewHolder {
        public LinearLayout container;
        public ImageView checkIcon;
        public CustomUrlTextView titleView;
        public TextView timeView;
        public TextView commentCountView;

        public void bindViews(View view) {
            container = (LinearLayout) view
                    .findViewById(R.id.llContainer);
            checkIcon = (ImageView) view.findViewById(R.id.ivCheck);
            titleView = (CustomUrlTextView) view.findViewById(R.id.tvTopicTitle);
            timeView = (TextView) view.findViewById(R.id.tvTime);
            commentCountView = (TextView) view.findViewById(R.id.tvCommentCount);
        }
    }
}
