/*
 * Builds a text-only ad entry for a topic detail header: a single title line inside a clickable
 * container, styled through SkinEngine. bind puts the model's content into the title view and
 * makes the container handle clicks. A click first notifies the config's activity click listener,
 * then posts a CLICK action, calls the tracking URL for the "liebao" source, and records
 * statistics. Unlike the download card, this entry never starts a download.
 */
package com.quavolix.adsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.R;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.skin.SkinEngine;

public class TopicDetailHeaderTextView
        extends BaseView {
    Context context;
    ADRequestConfig config;
    private View rootView;
    private TextView titleView;
    private ViewGroup container;

    /**
     * Inflation follows the same rule as the download card: the config's inflater when present,
     * otherwise one built from the context, always with a null parent.
     */
    public TopicDetailHeaderTextView(Context context, ADRequestConfig config) {
        this.context = context;
        this.config = config;
        if (config.getInflater() == null) {
            this.rootView = LayoutInflater.from(context).inflate(R.layout.ad_topic_detail_header_txt, null);
        } else {
            this.rootView = config.getInflater().inflate(R.layout.ad_topic_detail_header_txt, null);
        }
        this.container = ((ViewGroup) this.rootView.findViewById(R.id.rl_ad_container));
        this.titleView = ((TextView) this.rootView.findViewById(R.id.tvAdTitle));
        applySkin();
    }

    /**
     * Only the container background and the title colour are skinned. super.applySkin runs even
     * when either call fails.
     */
    protected void applySkin() {
        try {
            SkinEngine.getInstance().setViewBackground(this.context, this.container, R.drawable.apk_all_white_selector);
            SkinEngine.getInstance().setViewTextColor(this.context, this.titleView, R.color.colour_a);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        super.applySkin();
    }

    public View getView() {
        return this.rootView;
    }

    /**
     * The title view shows model.content, not model.title. Rebinding replaces the container
     * listener, so clicks follow the latest model.
     */
    public void bind(final ADModel model) {
        try {
            this.titleView.setText(model.content);
            this.container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // A null model makes the click do nothing.
                        if (model != null) {
                            // The listener runs before any reporting, inside the same try. If the
                            // listener throws, the action post, the tracking call and both
                            // statistics events are all skipped.
                            if (TopicDetailHeaderTextView.this.config.getActivityClickListener() != null) {
                                TopicDetailHeaderTextView.this.config.getActivityClickListener().onClick(model);
                            }
                            ADController.getInstance().postAdAction(model, ACTION.CLICK);
                            if (model.source.equals("liebao")) {
                                ADController.getInstance().callTrackUrl(model.click_tracking_url);
                            }
                            AppStatisticsController.getInstance().addEvent("002");

                            // Logged under the event code "006000", together with the model's
                            // type, id, attr_text and attr_id.
                            AppStatisticsController.getInstance().addAdEvent(TopicDetailHeaderTextView.this.context.getApplicationContext(), model.type, "006000", 0, model.id, model.attr_text, model.attr_id);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
