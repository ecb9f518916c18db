/*
 * Drives the custom top and bottom bars of an image preview screen through one shared instance, in
 * select, view or delete mode. init must come first: it stores the mode, callback and config,
 * inflates the bars that mode needs, seeds selectedMap in select mode, and then calls the
 * callback's b(). After that, the host forwards page changes, checks and taps, so the checkbox,
 * the finish-button count and the title stay in step with selectedMap. release clears the map,
 * both bars and the callback but keeps mode and config, so later calls skip any step that needs a
 * bar.
 */
package com.quavolix.pregnancy;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.pregnancy.callbacks.PreviewImageCallback;
import com.quavolix.pregnancy.configs.PreviewImageConfig;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PregnancyPreviewImageController {
    /**
     * The modes are compared only by equality. A mode that matches none of the three inflates no
     * bar, yet init still calls the callback's b().
     */
    public static final int MODE_SELECT = 2008151537;
    public static final int MODE_VIEW = 2008151538;
    public static final int MODE_DELETE = 2008151539;
    /**
     * Holder loads on the first getInstance call, and class initialization creates INSTANCE
     * exactly once, even under concurrent calls.
     */
    static class Holder{
        static final PregnancyPreviewImageController INSTANCE = new PregnancyPreviewImageController();
    }
    public static PregnancyPreviewImageController getInstance(){
        return Holder.INSTANCE;
    }
    private RelativeLayout topLayout,bottomLayout;
    /**
     * Maps each model's a field, cast to int, to its checked state. Only select mode fills or
     * reads it, and a repeated key keeps the last value put.
     */
    private Map<Integer,Boolean> selectedMap = new HashMap<>();
    private int mode;
    private PreviewImageCallback callback;
    private PreviewImageConfig config;

    private View initBottomLayout(View rootView){
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.previewCustomBottomLayout);
        bottomLayout.setVisibility(View.VISIBLE);
        // Clearing first stops a repeated init from stacking a second bar. Inflating with
        // attachToRoot false and then adding the view by hand gives it the container's layout
        // params.
        bottomLayout.removeAllViews();
        View view = ViewFactory.from(QuavolixFramework.getContext()).getLayoutInflater().inflate(R.layout.layout_previewactivity_layoutbottom_finish,bottomLayout,false);
        bottomLayout.addView(view);
        return view;
    }

    private View initTopLayout(View rootView){
        topLayout = (RelativeLayout)rootView.findViewById(R.id.previewCustomTopLayout);
        topLayout.setVisibility(View.VISIBLE);
        topLayout.removeAllViews();
        View view = ViewFactory.from(QuavolixFramework.getContext()).getLayoutInflater().inflate(R.layout.layout_previewactivity_layouttop_content,topLayout,false);
        topLayout.addView(view);
        view.findViewById(R.id.layoutTopBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // release nulls the field, so a back tap after release does nothing.
                if(callback==null)return;
                callback.c();
            }
        });
        return view;
    }
    public List<Integer> getSelectedIds(){
        if(mode==MODE_SELECT){
            List<Integer> list = new ArrayList<>();
            // The result follows HashMap iteration order, not page order.
            for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
                if(entry.getValue()){
                    list.add(entry.getKey());
                }
            }
            return list;
        }
        return new ArrayList<>();
    }

    public void init(int mode, List<PreviewImageModel> list, PreviewImageCallback callback, PreviewImageConfig config, View rootView){
        this.mode = mode;
        this.callback = callback;
        this.config = config;
        // config is dereferenced here and callback at the end, both without checks, so both must
        // be non-null.
        if(!config.showIndicator){
            rootView.findViewById(R.id.news_image_preview_indicator_top_tv).setVisibility(View.GONE);
            rootView.findViewById(R.id.news_image_preview_indicator_tv).setVisibility(View.GONE);
        }
        if(mode== MODE_SELECT){
            // The map is not cleared first, so keys left by an earlier init without a release
            // remain.
            for(PreviewImageModel model : list){
                selectedMap.put((int) model.a,model.h);
            }
            View top = initTopLayout(rootView);
            top.findViewById(R.id.layoutTopDelete).setVisibility(View.GONE);
            top.findViewById(R.id.layoutTopSelectCheckBox).setVisibility(View.VISIBLE);

            View bottom = initBottomLayout(rootView);
            bottom.findViewById(R.id.layoutButtonFinish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Counts only the true entries in selectedMap. config.outOfImageSize, which
                    // the button label adds, is not part of this check.
                    if(getSelectedIds().size()<=0)return;
                    // Calls the callback captured from init's parameter, not the field, so release
                    // does not detach it.
                    callback.e();
                }
            });
        }else if(mode==MODE_VIEW){
            View top = initTopLayout(rootView);
            top.findViewById(R.id.layoutTopDelete).setVisibility(View.GONE);
            top.findViewById(R.id.layoutTopSelectCheckBox).setVisibility(View.GONE);
        }else if(mode==MODE_DELETE){
            View top = initTopLayout(rootView);
            top.findViewById(R.id.layoutTopDelete).setVisibility(View.VISIBLE);
            top.findViewById(R.id.layoutTopSelectCheckBox).setVisibility(View.GONE);
            ImageView delete = (ImageView) top.findViewById(R.id.layoutTopDelete);
            // When the confirm dialog is enabled, the layout's own delete drawable stays.
            if(!config.showDeleteConfirmDialog)
                delete.setImageResource(R.drawable.tools_ddz_icon_delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field, not the parameter, so a tap after release is ignored.
                    if(PregnancyPreviewImageController.this.callback==null)return;
                    PregnancyPreviewImageController.this.callback.onDelete();
                }
            });
        }
        callback.b();
    }

    public void onPageSelected(PreviewImageModel model) {
        updateFinishButton();
        // Takes the checkbox state from the model's h value rather than from selectedMap, so a
        // change made only through setSelected does not show here.
        updateCheckBox(model.h);
        updateTitle(model);
    }
    public void onImageChecked(PreviewImageModel model){
        if(mode==MODE_SELECT){
            if(callback==null)return;
            // get returns a Boolean that is then unboxed. A key never put into the map yields null
            // and throws NullPointerException.
            updateCheckBox(selectedMap.get((int) model.a));
            updateFinishButton();
        }
        updateTitle(model);
    }

    public void updateFinishButton(){
        if(mode==MODE_SELECT) {
            int count = 0;
            for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
                if (entry.getValue()) {
                    count++;
                }
            }
            // For example, two true entries plus an outOfImageSize of 3 give the label 确定(5) and
            // the active background; a total of 0 gives the gray background.
            count += config.outOfImageSize;

            if (bottomLayout != null) {
                TextView txtFinish = (TextView) bottomLayout.findViewById(R.id.layoutButtonFinish);
                txtFinish.setText("确定(" + count + ")");
                txtFinish.setBackgroundResource(count <= 0 ?
                        R.drawable.selector_pregnancy_finishbutton_gray : R.drawable.selector_pregnancy_finishbutton);
            }
        }
    }

    public void setSelected(int id,boolean selected){
        if(mode==MODE_SELECT) {
            selectedMap.put(id, selected);
            updateFinishButton();
        }
    }

    public void updateCheckBox(boolean selected){
        if(mode==MODE_SELECT) {
            if (topLayout != null) {
                CheckBox checkBox = (CheckBox) topLayout.findViewById(R.id.layoutTopSelectCheckBox);
                // Detaching the listener first stops setChecked from firing
                // callback.onCheckedChanged for a change the code made itself. A fresh listener is
                // attached afterwards.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(selected);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(callback==null)return;
                        callback.onCheckedChanged(buttonView,isChecked);
                    }
                });
            }
        }
    }

    public void updateTitle(PreviewImageModel model){
        if (topLayout != null) {
            TextView title = (TextView) topLayout.findViewById(R.id.layoutTopTitle);
            if(title==null)return;
            // A null or empty e shows an empty title, so the previous page's title does not
            // linger.
            title.setText(StringUtils.isEmpty(model.e)?"":model.e);
        }
    }
    public void release(){
        selectedMap.clear();
        if(topLayout!=null){
            topLayout.removeAllViews();
            topLayout = null;
        }
        if(bottomLayout!=null){
            bottomLayout.removeAllViews();
            bottomLayout = null;
        }
        callback = null;
    }

    public void setBarsVisible(boolean visible){
        // Acts only in select mode; in view and delete modes the call does nothing, unlike
        // toggleBars.
        if(mode==MODE_SELECT) {
            if (topLayout != null)
                topLayout.setVisibility(visible? View.VISIBLE: View.GONE);
            if (bottomLayout != null)
                bottomLayout.setVisibility(visible? View.VISIBLE: View.GONE);
        }
    }
    public void toggleBars(){
        boolean visible = false;
        final int duration = 150;
        if (topLayout != null) {

            // The bottom bar follows the top bar's state; with no top bar, visible stays false and
            // the bottom bar slides in. For example, if both are shown, the top moves from 0 to -1
            // of its own height and the bottom from 0 to +1 over 150 ms, then both become GONE.
            visible = topLayout.getVisibility() == View.VISIBLE;
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, visible ? 0.0f : -1.0f, Animation.RELATIVE_TO_SELF, visible ? -1.0f : 0.0f
            );
            anim.setDuration(duration);
            anim.setFillAfter(true);
            topLayout.startAnimation(anim);
            topLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        if (bottomLayout != null) {

            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, visible ? 0.0f : 1.0f, Animation.RELATIVE_TO_SELF, visible ? 1.0f : 0.0f
            );
            anim.setDuration(duration);
            anim.setFillAfter(true);
            bottomLayout.startAnimation(anim);
            bottomLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }
}
