package com.velmefen.seeyou.ui.activity.community.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.velmefen.seeyou.ui.activity.community.model.PublishMixContentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The publish form's editor: a title line, then a body of text runs and photos in the order they
 * were written (a photo goes in after the text being edited, with a new text run after it), then
 * the vote editor (hidden until the user adds a vote). It tells its listener which part took the
 * focus, and when a photo was added or deleted.
 */
public class RichEditText extends ScrollView {

    public interface OnChildFocusChangeListener {
        void onChildFocusChange(ViewGroup parent, View focused, boolean hasFocus);
    }

    public interface OnPhotoActionListener {
        void onPhotoAdded();

        void onPhotoDeleted();
    }

    private final LinearLayout container;
    private final SubTitleEditText titleView;
    private final LinearLayout body;
    private final SubVoteView voteView;
    private OnChildFocusChangeListener childFocusChangeListener;
    private OnPhotoActionListener photoActionListener;
    private PublishTopicWatchLayout watchLayout;

    public RichEditText(Context context) {
        this(context, null);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView = new SubTitleEditText(context);
        watchFocus(titleView, titleView.getEditText());
        container.addView(titleView);
        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        container.addView(body);
        voteView = new SubVoteView(context);
        voteView.dismiss();
        container.addView(voteView);
        addContentEditText(body.getChildCount(), "");
    }

    public void setOnChildFocusChangeListener(OnChildFocusChangeListener listener) {
        this.childFocusChangeListener = listener;
    }

    public void setOnPhotoActionListener(OnPhotoActionListener listener) {
        this.photoActionListener = listener;
    }

    public void setWatchLayout(PublishTopicWatchLayout watchLayout) {
        this.watchLayout = watchLayout;
    }

    private void watchFocus(final ViewGroup parent, View focusable) {
        focusable.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (childFocusChangeListener != null) {
                    childFocusChangeListener.onChildFocusChange(parent, v, hasFocus);
                }
            }
        });
    }

    private SubContentEditText addContentEditText(int index, String text) {
        SubContentEditText contentView = new SubContentEditText(getContext());
        contentView.setText(text);
        watchFocus(contentView, contentView.getEditText());
        body.addView(contentView, index);
        return contentView;
    }

    private SubPhotoView addPhotoView(int index, PublishMixContentModel.PhotoModel photoModel) {
        SubPhotoView photoView = new SubPhotoView(getContext(), photoModel, new SubPhotoView.OnDeleteListener() {
            @Override
            public void onDelete(SubPhotoView view) {
                deletePhoto(view);
            }
        });
        watchFocus(photoView, photoView);
        body.addView(photoView, index);
        return photoView;
    }

    private void deletePhoto(SubPhotoView view) {
        int index = body.indexOfChild(view);
        body.removeView(view);
        // The text runs on both sides of the photo become one.
        if (index > 0 && index < body.getChildCount()
                && body.getChildAt(index - 1) instanceof SubContentEditText
                && body.getChildAt(index) instanceof SubContentEditText) {
            SubContentEditText before = (SubContentEditText) body.getChildAt(index - 1);
            SubContentEditText after = (SubContentEditText) body.getChildAt(index);
            String joined = before.getText() + (after.getText().length() > 0 ? "\n" + after.getText() : "");
            before.setText(joined);
            body.removeView(after);
        }
        if (photoActionListener != null) {
            photoActionListener.onPhotoDeleted();
        }
    }

    public String getTitle() {
        return titleView.getText();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Replaces the body by the given text runs and photos (a body always ends with a text run). */
    public void setContent(List<PublishMixContentModel> contents) {
        body.removeAllViews();
        if (contents != null) {
            for (PublishMixContentModel content : contents) {
                if (content.isPhotoType() && content.photoModel != null) {
                    addPhotoView(body.getChildCount(), content.photoModel);
                } else {
                    addContentEditText(body.getChildCount(), content.text);
                }
            }
        }
        if (body.getChildCount() == 0 || !(body.getChildAt(body.getChildCount() - 1) instanceof SubContentEditText)) {
            addContentEditText(body.getChildCount(), "");
        }
    }

    /** The body as text runs and photos, in order. */
    public List<PublishMixContentModel> getContent() {
        List<PublishMixContentModel> contents = new ArrayList<>();
        for (int i = 0; i < body.getChildCount(); i++) {
            View child = body.getChildAt(i);
            PublishMixContentModel model = new PublishMixContentModel();
            if (child instanceof SubPhotoView) {
                model.photoModel = ((SubPhotoView) child).getPhotoModel();
            } else if (child instanceof SubContentEditText) {
                model.text = ((SubContentEditText) child).getText();
            } else {
                continue;
            }
            contents.add(model);
        }
        return contents;
    }

    /**
     * The body's text: its text runs one per line; asTyped keeps them as written (what is sent),
     * otherwise each run is trimmed and empty ones are left out (what the length checks read).
     */
    public String getContentText(boolean asTyped) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < body.getChildCount(); i++) {
            View child = body.getChildAt(i);
            if (!(child instanceof SubContentEditText)) {
                continue;
            }
            String text = ((SubContentEditText) child).getText();
            if (!asTyped) {
                text = text.trim();
                if (text.length() == 0) {
                    continue;
                }
            }
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(text);
        }
        return sb.toString();
    }

    /** The paths of the body's photos, in order. */
    public List<String> getSelectedPhotos() {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < body.getChildCount(); i++) {
            View child = body.getChildAt(i);
            if (child instanceof SubPhotoView) {
                paths.add(((SubPhotoView) child).getPath());
            }
        }
        return paths;
    }

    /** Puts the local photos in after the text run being edited, each followed by a new text run. */
    public void addPhotos(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        SubContentEditText current = findContentEditText();
        int index = current == null ? body.getChildCount() : body.indexOfChild(current) + 1;
        SubContentEditText last = null;
        for (String path : paths) {
            PublishMixContentModel.PhotoModel photoModel = new PublishMixContentModel.PhotoModel();
            photoModel.photoType = 1;
            photoModel.photoUri = path;
            addPhotoView(index++, photoModel);
            last = addContentEditText(index++, "");
        }
        if (last != null) {
            last.getEditText().requestFocus();
        }
        if (photoActionListener != null) {
            photoActionListener.onPhotoAdded();
        }
    }

    /** Something was written: a title, text, a photo or a vote option. */
    public boolean hasContent() {
        if (getTitle().trim().length() > 0 || getContentText(false).length() > 0 || !getSelectedPhotos().isEmpty()) {
            return true;
        }
        return voteView.getVisibility() == VISIBLE && !voteView.getItemContents(true).isEmpty();
    }

    /** The text run with the focus, or else the last one. */
    public SubContentEditText findContentEditText() {
        SubContentEditText last = null;
        for (int i = 0; i < body.getChildCount(); i++) {
            View child = body.getChildAt(i);
            if (child instanceof SubContentEditText) {
                last = (SubContentEditText) child;
                EditText editText = last.getEditText();
                if (editText.hasFocus()) {
                    return last;
                }
            }
        }
        return last;
    }

    public SubVoteView getVoteEditView() {
        return voteView;
    }

    /** Scrolls to the vote editor and puts the cursor in its first option. */
    public void focusVoteView() {
        voteView.focusFirstItem();
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, container.getHeight());
            }
        });
    }
}
