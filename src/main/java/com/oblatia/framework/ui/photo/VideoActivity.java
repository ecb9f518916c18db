package com.oblatia.framework.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.base.VelmefenActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a video with the device's picker (for a web page's video file input) and
 * hands it to the listener; leaving the picker is a cancel.
 */
public class VideoActivity extends VelmefenActivity {
    private static final int REQUEST_PICK_VIDEO = 1;
    /** The listener of the pick in progress (a listener cannot travel in the Intent). */
    private static VideoSelectListener pendingListener;
    private VideoSelectListener listener;

    public static void enterActivity(VideoSelectListener listener) {
        pendingListener = listener;
        Context context = QuavolixFramework.getContext();
        Intent intent = new Intent(context, VideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = pendingListener;
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("video/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(Intent.createChooser(pick, null), REQUEST_PICK_VIDEO);
            } catch (Exception e) {
                deliver(null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_VIDEO) {
            deliver(resultCode == RESULT_OK && data != null ? data.getData() : null);
        }
    }

    private void deliver(Uri uri) {
        VideoSelectListener l = listener;
        listener = null;
        if (pendingListener == l) {
            pendingListener = null;
        }
        if (l != null) {
            if (uri != null) {
                List<VideoSelectModel> videos = new ArrayList<>();
                videos.add(new VideoSelectModel(uri));
                l.onSelect(videos);
            } else {
                l.onCancle();
            }
        }
        finish();
    }
}
