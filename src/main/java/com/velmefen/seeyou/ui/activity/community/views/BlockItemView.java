/*
 * Builds one circle row in code and fills it from an immutable Data snapshot. The constructor
 * creates the icon box, the text column, the right-hand button and the divider once. Each setData
 * call then sets the visibility of every one of those parts, so a reused view does not keep a part
 * shown for an earlier row. Data is made only through its Builder, and several setter names write
 * the same nine fields. The button's click handler reads onAddButtonClickListener at tap time, so
 * the listener can be set before or after setData.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * A circle (block) as the community's lists show it: its round icon with an optional corner tag,
 * its name, a line under it (introduction, newest topic, or how many topics are new), and on the
 * right the join button for a circle not joined yet, or for a joined one an arrow, a quit button
 * or nothing (Data.JoinedStyle). A tap on the join (or quit) button goes to the listener.
 */
public class BlockItemView extends LinearLayout {

    /**
     * Both a Join tap and a Quit tap call this same method with no arguments, so the listener has
     * to know the circle's joined state to tell which one it was.
     */
    public interface OnAddButtonClickListener {
        void onAddButtonClick();
    }

    /** What one row shows; the builder's setters go by the names the lists use. */
    public static class Data {

        /**
         * Read only when joined is true. An unjoined row shows the join button whatever style is
         * set.
         */
        public enum JoinedStyle {
            /** A joined circle shows nothing on the right. */
            NONE,
            /** A joined circle shows an arrow: the row opens it. */
            ARROW,
            /** A joined circle shows a quit button. */
            QUIT_BUTTON
        }

        /**
         * Copied from the Builder by the constructor, so changing the Builder afterwards does not
         * alter a Data already built.
         */
        final String iconUrl;
        final String name;
        final String description;
        /**
         * Zero or a negative count adds nothing to the line under the name.
         */
        final int updateCount;
        final boolean joined;
        final JoinedStyle joinedStyle;
        final boolean last;
        /**
         * A drawable resource id. Zero leaves the corner view's current background as it is.
         */
        final int cornerBackground;
        final String cornerText;

        Data(Builder builder) {
            iconUrl = builder.iconUrl;
            name = builder.name;
            description = builder.description;
            updateCount = builder.updateCount;
            joined = builder.joined;
            joinedStyle = builder.joinedStyle;
            last = builder.last;
            cornerBackground = builder.cornerBackground;
            cornerText = builder.cornerText;
        }

        public static class Builder {
            private String iconUrl;
            private String name;
            private String description;
            private int updateCount;
            private boolean joined;
            /**
             * Defaults to NONE, so a joined circle shows nothing on the right unless a style is
             * chosen.
             */
            private JoinedStyle joinedStyle = JoinedStyle.NONE;
            private boolean last;
            private int cornerBackground;
            private String cornerText;

            public Builder setIconUrl(String val) {
                iconUrl = val;
                return this;
            }

            /**
             * Forwards to setIconUrl. The other alias setters below likewise only forward to the
             * one field they share.
             */
            public Builder setIcon(String val) {
                return setIconUrl(val);
            }

            public Builder setName(String val) {
                name = val;
                return this;
            }

            public Builder setDescription(String val) {
                description = val;
                return this;
            }

            public Builder setIntroduction(String val) {
                return setDescription(val);
            }

            public Builder setContent(String val) {
                return setDescription(val);
            }

            /** How many topics are new in the circle; shown after the line when above 0. */
            public Builder setUpdateCount(int val) {
                updateCount = val;
                return this;
            }

            public Builder setJoined(boolean val) {
                joined = val;
                return this;
            }

            public Builder setJoinedStyle(JoinedStyle val) {
                joinedStyle = val;
                return this;
            }

            /** The last row of its list draws no divider. */
            public Builder setLast(boolean val) {
                last = val;
                return this;
            }

            public Builder setLastItem(boolean val) {
                return setLast(val);
            }

            /** The corner tag on the icon: its background drawable and its text. */
            public Builder setCornerBackground(int val) {
                cornerBackground = val;
                return this;
            }

            public Builder setIconBackground(int val) {
                return setCornerBackground(val);
            }

            public Builder setTagBackground(int val) {
                return setCornerBackground(val);
            }

            public Builder setCornerText(String val) {
                cornerText = val;
                return this;
            }

            public Builder setTopRightText(String val) {
                return setCornerText(val);
            }

            public Builder setTagText(String val) {
                return setCornerText(val);
            }

            /**
             * The Builder can be reused: each build copies the values it holds at that moment.
             */
            public Data build() {
                return new Data(this);
            }
        }
    }

    private final LoaderImageView iconView;
    private final TextView cornerView;
    private final TextView nameView;
    private final TextView descriptionView;
    private final TextView buttonView;
    private final View divider;
    private OnAddButtonClickListener onAddButtonClickListener;

    public BlockItemView(Context context) {
        this(context, null);
    }

    /**
     * Sizes are dp times the display density, truncated to int. At density 2.0 the icon is 96 px
     * square and the gap is 20 px; at 1.5 they are 72 px and 15 px.
     */
    public BlockItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int iconSize = (int) (48 * density);
        int gap = (int) (10 * density);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(gap, gap, gap, gap);

        // A RelativeLayout lets the corner tag lie on top of the icon instead of beside it.
        RelativeLayout iconBox = new RelativeLayout(context);
        iconView = new LoaderImageView(context);
        iconBox.addView(iconView, new RelativeLayout.LayoutParams(iconSize, iconSize));
        cornerView = new TextView(context);
        cornerView.setTextSize(9);
        cornerView.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams cornerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only a right-edge rule is set, so the tag also sits at the box's top, over the icon's
        // top-right corner.
        cornerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconBox.addView(cornerView, cornerParams);
        row.addView(iconBox);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(gap, 0, gap, 0);
        nameView = new TextView(context);
        nameView.setTextSize(15);
        nameView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        descriptionView = new TextView(context);
        descriptionView.setTextSize(12);
        descriptionView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        // Keeps the line under the name to a single line, however long the introduction or topic
        // text is.
        descriptionView.setSingleLine(true);
        texts.addView(nameView);
        texts.addView(descriptionView);
        // Zero width with weight 1 gives the text column all the width the icon and button leave,
        // which keeps the button against the right edge even with long names.
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        buttonView = new TextView(context);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setPadding(gap, gap / 2, gap, gap / 2);
        // The listener field is read on each tap; while it is null a tap does nothing.
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddButtonClickListener != null) {
                    onAddButtonClickListener.onAddButtonClick();
                }
            }
        });
        row.addView(buttonView);
        addView(row);

        divider = new View(context);
        divider.setBackgroundColor(0xFFEEEEEE);
        // The divider is 1 px high, not 1 dp.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnAddButtonClickListener(OnAddButtonClickListener listener) {
        this.onAddButtonClickListener = listener;
    }

    /**
     * A null name or description is shown as empty text. Example: description "Daily tips" with
     * updateCount 3 gives "Daily tips · 3 new"; no description with 3 gives "3 new"; no
     * description with 0 hides the line.
     */
    public void setData(Data data) {
        nameView.setText(data.name == null ? "" : data.name);
        String line = data.description == null ? "" : data.description;
        if (data.updateCount > 0) {
            line = line.length() == 0 ? data.updateCount + " new" : line + " · " + data.updateCount + " new";
        }
        descriptionView.setText(line);
        // GONE rather than INVISIBLE, so an empty line takes no height and the text column holds
        // only the name.
        descriptionView.setVisibility(line.length() == 0 ? GONE : VISIBLE);

        if (data.cornerText != null && data.cornerText.length() > 0) {
            cornerView.setText(data.cornerText);
            // The background changes only for a non-zero id, so a reused view keeps the previous
            // row's tag background when this row's id is 0.
            if (data.cornerBackground != 0) {
                cornerView.setBackgroundResource(data.cornerBackground);
            }
            cornerView.setVisibility(VISIBLE);
        } else {
            cornerView.setVisibility(GONE);
        }

        // The image loader gets the application context and a round-drawing flag.
        if (data.iconUrl != null && data.iconUrl.length() > 0) {
            ImageLoadParams params = new ImageLoadParams();
            params.round = true;
            iconView.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), iconView, data.iconUrl, params, null);
        } else {
            // INVISIBLE rather than GONE keeps the icon's 48 dp space, so names stay lined up with
            // rows that have an icon.
            iconView.setVisibility(INVISIBLE);
        }

        // The unjoined case is checked first. joinedStyle only chooses among the joined cases.
        if (!data.joined) {
            buttonView.setVisibility(VISIBLE);
            buttonView.setText("+ Join");
            buttonView.setTextColor(Color.rgb(0xFF, 0x50, 0x73));
            // Clickable is set again here because the ARROW branch may have turned clicks off on
            // this view for an earlier row.
            buttonView.setClickable(true);
        } else if (data.joinedStyle == Data.JoinedStyle.QUIT_BUTTON) {
            buttonView.setVisibility(VISIBLE);
            buttonView.setText("Quit");
            buttonView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
            buttonView.setClickable(true);
        } else if (data.joinedStyle == Data.JoinedStyle.ARROW) {
            buttonView.setVisibility(VISIBLE);
            buttonView.setText(">");
            buttonView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
            // The arrow is not clickable, so tapping it does not reach the add-button listener.
            buttonView.setClickable(false);
        } else {
            // Used for NONE and for a null style. GONE lets the text column take the button's
            // width.
            buttonView.setVisibility(GONE);
        }
        // INVISIBLE keeps the 1 px height, so the last row is as tall as the others.
        divider.setVisibility(data.last ? INVISIBLE : VISIBLE);
    }
}
