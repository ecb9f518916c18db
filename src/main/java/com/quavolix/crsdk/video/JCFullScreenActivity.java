/*
 * toJCFullScreenActivity stores the position, play status, view info and controller in static
 * fields and starts the page, because these objects are not put in the Intent. onCreate reads them
 * back, has the controller build and bind a JCVideoView, and wires up its clicks and progress.
 * finish stops the player, posts a BackFullScreenEvent built from the same statics and releases
 * the controller. Only one full-screen play is held at a time, and a new call overwrites the
 * stored values.
 */
package com.quavolix.crsdk.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.video.core.VideoProgressStatus;
import com.quavolix.crsdk.video.core.ViewListener;
import com.quavolix.crsdk.video.event.BackFullScreenEvent;
import com.quavolix.crsdk.video.screen.BaseFullScreenController;
import com.quavolix.crsdk.video.screen.CRFullScreenController;
import com.quavolix.crsdk.video.view.JCVideoView;
import com.quavolix.crsdk.video.view.VideoPlayStatus;
import com.quavolix.crsdk.video.view.VideoViewInfo;

import de.greenrobot.event.EventBus;

/**
 * A list video played full screen from where it was: the list's controller makes and binds the
 * player; when the page closes, the list hears the position, how far it got and whether it
 * ended (0), was still playing (1) or was paused (2). An ad's video progress is reported as in
 * the list.
 */
public class JCFullScreenActivity extends Activity {
    private static int sPosition;
    private static VideoPlayStatus sStatus;
    private static VideoViewInfo sInfo;
    private static BaseFullScreenController sController;

    private JCVideoView mVideoView;
    private boolean mCompleted;

    public static void toJCFullScreenActivity(Context context, int position, VideoPlayStatus status, VideoViewInfo info,
                                              BaseFullScreenController controller) {
        // Nothing opens when the controller is missing or says it is not supported, or when there
        // is no status to resume from.
        if (controller == null || !controller.isSupported() || status == null) {
            return;
        }
        sPosition = position;
        sStatus = status;
        sInfo = info;
        sController = controller;
        Intent intent = new Intent(context, JCFullScreenActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, and the framework enforces this
        // order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Without stored values there is nothing to play, and finish then skips its own work
        // because mVideoView is still null.
        if (sController == null || sStatus == null) {
            finish();
            return;
        }
        mVideoView = sController.createVideoView(this);
        setContentView(mVideoView);
        sController.initVideoView(mVideoView, sPosition, sStatus, sInfo, new ViewListener() {
            @Override
            public void onClickVideoView() {
            }

            @Override
            public void onClickReplayOver() {
            }

            @Override
            public void onClickPlayOver() {
            }

            @Override
            public void onClickPauseOver() {
            }

            @Override
            public void onClickFullScreen() {
                finish();
            }

            @Override
            public void onClickComplte() {
                mCompleted = true;
                // Completion always marks the video as ended, but the page closes by itself only
                // when the controller's isCompleteBack says so; otherwise the user leaves with
                // back or the full-screen button.
                if (sController != null && sController.isCompleteBack()) {
                    finish();
                }
            }

            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onSeekTouchUp(boolean isPlaying) {
            }

            @Override
            public void onSeekTouchDown(boolean isPlaying) {
            }

            @Override
            public void onProgressStatusCallback(VideoProgressStatus progressStatus) {
                // The ad report is posted first, and then the controller gets the same status.
                report(progressStatus);
                if (sController != null) {
                    sController.handleProgressStatusCallback(progressStatus);
                }
            }
        }, null);
        mVideoView.initPlayStatues();
    }

    private void report(VideoProgressStatus status) {
        if (!(sController instanceof CRFullScreenController)) {
            return;
        }
        // Maps each progress step to its report action, and any other status gives null and no
        // report. For example, HALF posts VIDEO_HALF for the controller's CRModel.
        ACTION action = status == VideoProgressStatus.START ? ACTION.VIDEO_PLAY
                : status == VideoProgressStatus.ONEQUARTER ? ACTION.VIDEO_ONEQUARTER
                : status == VideoProgressStatus.HALF ? ACTION.VIDEO_HALF
                : status == VideoProgressStatus.THREEQUARTER ? ACTION.VIDEO_THREEQUARTER
                : status == VideoProgressStatus.COMPLETE ? ACTION.VIDEO_COMPLETE
                : status == VideoProgressStatus.PAUSE ? ACTION.VIDEO_PAUSE
                : status == VideoProgressStatus.CONTINUE ? ACTION.VIDEO_CONTINUE : null;
        if (action != null) {
            CRController.getInstance().postStatics(((CRFullScreenController) sController).getCRModel(), action);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause(false);
        }
    }

    @Override
    public void finish() {
        // mVideoView is set to null at the end, so this block runs only once even if finish is
        // called again.
        if (mVideoView != null && sStatus != null) {
            // Ended wins over paused: a completed video reports 0 even if its status is paused.
            // Otherwise a paused status gives 2 and anything else gives 1.
            int state = mCompleted ? 0 : sStatus.isPaused ? 2 : 1;
            mVideoView.stopAndRelease(false, false, false);
            EventBus.getDefault().post(new BackFullScreenEvent(sPosition, sStatus.progress, state,
                    sController instanceof CRFullScreenController ? ((CRFullScreenController) sController).getCRRequestConfig() : null));
            sController.release();
            mVideoView = null;
        }
        super.finish();
    }
}
