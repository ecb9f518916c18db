package com.oblatia.framework.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.views.ClipImageView;
import com.oblatia.framework.ui.views.ClipView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops a picture: the picture can be moved and zoomed under a fixed frame; "确定" writes the part
 * inside the frame to a JPEG in the app's cache and hands its path to the listener.
 */
public class ClipImageActivity extends VelmefenActivity {

    public interface OnClipListener {
        void onClipComplete(String path);

        void onClipFailed();

        void onCancle();
    }

    /** The listener of the crop in progress (a listener cannot travel in the Intent). */
    private static OnClipListener clipListener;

    private ClipImageView clipImageView;
    private ClipView clipView;
    private boolean done;

    /**
     * path: the picture; ratio: the frame's height/width when clipRatio (such as "3:4", width:height)
     * is empty; tip: a line shown over the picture.
     */
    public static void enterActivity(Context context, String path, boolean fromCamera, double ratio, String clipRatio,
                                     OnClipListener listener, long userId, String tip) {
        clipListener = listener;
        Intent intent = new Intent(context, ClipImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("fromCamera", fromCamera);
        intent.putExtra("ratio", parseRatio(clipRatio, ratio));
        intent.putExtra("userId", userId);
        intent.putExtra("tip", tip);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** "w:h" (or "w/h") as height/width; else the given ratio; else 1 (a square). */
    static double parseRatio(String clipRatio, double ratio) {
        if (!TextUtils.isEmpty(clipRatio)) {
            String[] parts = clipRatio.split("[:/*xX]");
            try {
                if (parts.length == 2) {
                    double w = Double.parseDouble(parts[0].trim());
                    double h = Double.parseDouble(parts[1].trim());
                    if (w > 0 && h > 0) {
                        return h / w;
                    }
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return ratio > 0 ? ratio : 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        clipImageView = new ClipImageView(this);
        clipView = new ClipView(this);
        clipView.setRatio(getIntent().getDoubleExtra("ratio", 1));
        clipImageView.setClipView(clipView);
        root.addView(clipImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(clipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String tip = getIntent().getStringExtra("tip");
        if (!TextUtils.isEmpty(tip)) {
            TextView tipView = new TextView(this);
            tipView.setText(tip);
            tipView.setTextColor(Color.WHITE);
            tipView.setGravity(Gravity.CENTER);
            root.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        LinearLayout bar = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText("取消");
        Button ok = new Button(this);
        ok.setText("确定");
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clip();
            }
        });
        clipImageView.load(getIntent().getStringExtra("path"), 0);
    }

    /** Writes the part of the picture inside the frame and reports it. */
    void clip() {
        OnClipListener listener = clipListener;
        String path = null;
        try {
            Bitmap bitmap = clipImageView.getBitmap();
            RectF display = clipImageView.getDisplayRect();
            RectF frame = clipView.getClipRect();
            if (bitmap != null && display != null && display.width() > 0 && display.height() > 0) {
                float sx = bitmap.getWidth() / display.width();
                float sy = bitmap.getHeight() / display.height();
                int left = Math.max(0, (int) ((frame.left - display.left) * sx));
                int top = Math.max(0, (int) ((frame.top - display.top) * sy));
                int width = Math.min(bitmap.getWidth() - left, (int) (frame.width() * sx));
                int height = Math.min(bitmap.getHeight() - top, (int) (frame.height() * sy));
                if (width > 0 && height > 0) {
                    Bitmap clipped = Bitmap.createBitmap(bitmap, left, top, width, height);
                    File dir = new File(getCacheDir(), "clip");
                    dir.mkdirs();
                    File out = new File(dir, "clip_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream fos = new FileOutputStream(out);
                    try {
                        clipped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    } finally {
                        fos.close();
                    }
                    path = out.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        done = true;
        clipListener = null;
        if (listener != null) {
            if (path != null) {
                listener.onClipComplete(path);
            } else {
                listener.onClipFailed();
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!done && clipListener != null) {
            OnClipListener listener = clipListener;
            clipListener = null;
            listener.onCancle();
        }
        clipImageView.release();
    }
}
