/*
 * Lets a chat screen hosted by a Fragment or an Activity send a video, either by recording one or
 * by picking one from the device. goCaptureVideo and goVideoAlbum store a request code and may let
 * an app-supplied permission event handler run first. The choose methods then request runtime
 * permissions and start the capture screen or the media picker. The host must pass the returned
 * Intent to onCaptureVideoResult or onSelectLocalVideoResult. These move or copy the file into
 * video storage under its MD5 name and report it through the listener, and videoFile carries state
 * from starting a capture to handling its result.
 */
package com.qiyukf.nim.uikit.session.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.qiyukf.basesdk.utils.file.AttachmentStore;
import com.qiyukf.basesdk.utils.file.FileUtil;
import com.qiyukf.basesdk.utils.string.MD5;
import com.qiyukf.basesdk.utils.string.StringUtil;
import com.qiyukf.basesdk.utils.system.ToastUtil;
import com.qiyukf.nim.uikit.session.activity.CaptureVideoActivity;
import com.qiyukf.nimlib.util.storage.NimStorageType;
import com.qiyukf.nimlib.util.storage.NimStorageUtil;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.UnicornImpl;
import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.RequestPermissionEventEntry;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.mediaselect.Matisse;
import com.qiyukf.unicorn.mediaselect.MimeType;
import com.qiyukf.unicorn.protocol.attach.constant.PermissionsConstant;
import com.qiyukf.unicorn.util.PermissionReq;
import com.qiyukf.unicorn.util.SDKhelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class VideoMsgHelper {
    /**
     * Only the constructor that ran sets one of these two fields. Most calls check fragment first
     * and fall back to activity.
     */
    private Activity activity;
    private Fragment fragment;

    /**
     * Stored before the permission request, because the screen is started later, inside the
     * asynchronous onGranted callback.
     */
    private int captureRequestCode;
    private int localRequestCode;

    /**
     * Set only when capture is about to start. An instance that did not start the capture sees
     * null here and relies on the path extra in the result Intent.
     */
    private String videoFilePath;
    private File videoFile;

    private VideoMessageHelperListener listener;

    /**
     * Receives the destination file in video storage and the MD5 string that names it.
     */
    public interface VideoMessageHelperListener {
        void onVideoPicked(File videoFile, String md5);
    }

    public VideoMsgHelper(Fragment fragment, VideoMessageHelperListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    public VideoMsgHelper(Activity activity, VideoMessageHelperListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * With neither host set, nothing happens. After permission is granted, it builds a temporary
     * .mp4 path from a random UUID, keeps it in videoFile and starts CaptureVideoActivity to write
     * there. A denial only shows a toast.
     */
    protected void chooseVideoFromCamera() {
        PermissionReq request = null;
        if (fragment != null) {
            request = PermissionReq.with(fragment);
        } else if (activity != null) {
            request = PermissionReq.with(activity);
        }
        if (request == null) {
            return;
        }

        request.permissions(PermissionsConstant.captureVideo)
                .result(new PermissionReq.Result() {
                    @Override
                    public void onGranted() {
                        // A lack of space ends the flow silently, with no toast and no listener
                        // call.
                        if (!NimStorageUtil.hasEnoughSpaceForWrite(NimStorageType.TYPE_VIDEO)) {
                            return;
                        }
                        videoFilePath = NimStorageUtil.getWritePath(StringUtil.get36UUID() + ".mp4", NimStorageType.TYPE_TEMP);
                        if (videoFilePath == null ) {
                            Log.e("TAG", "videoFilePath = " + videoFilePath + "this is ");
                            return;
                        }
                        videoFile = new File(videoFilePath);
                        if (fragment != null) {
                            CaptureVideoActivity.start(fragment, videoFilePath, captureRequestCode);
                        } else if (activity != null) {
                            CaptureVideoActivity.start(activity, videoFilePath, captureRequestCode);
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.showToast(R.string.ysf_no_permission_video);
                    }
                }).request();
    }

    /**
     * Uses the same permission pattern for the album. The picker is limited to video MIME types
     * and at most one item, which is why the result handlers read only index 0.
     */
    protected void chooseVideoFromLocal() {
        PermissionReq request = null;
        if (fragment != null) {
            request = PermissionReq.with(fragment);
        } else if (activity != null) {
            request = PermissionReq.with(activity);
        }
        if (request == null) {
            return;
        }

        request.permissions(PermissionsConstant.goAlbum)
                .result(new PermissionReq.Result() {
                    @Override
                    public void onGranted() {
                        if (fragment != null) {
                            Matisse.startSelectMediaFile(fragment, MimeType.ofVideo(), 1, localRequestCode);
                        } else if (activity != null) {
                            Matisse.startSelectMediaFile(activity, MimeType.ofVideo(), 1, localRequestCode);
                        }
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.showToast(R.string.ysf_no_permission_photo);
                    }
                })
                .request();
    }

    /**
     * The custom event path applies only when the app registered sdkEvents with a factory and the
     * capture permissions are not held yet. Every other case goes straight to
     * chooseVideoFromCamera.
     */
    public void goCaptureVideo(int captureRequestCode) {
        this.captureRequestCode = captureRequestCode;

        if (UnicornImpl.getOptions().sdkEvents != null && UnicornImpl.getOptions().sdkEvents.eventProcessFactory != null) {
            Context context = fragment == null ? activity : fragment.getContext();
            if (!PermissionReq.hasPermissions(context, PermissionsConstant.captureVideo)) {
                // When the factory returns no handler for this code, the flow falls back to the
                // default permission request further down.
                UnicornEventBase eventBase = UnicornImpl.getOptions().sdkEvents.eventProcessFactory.eventOf(5);
                if (eventBase != null) {
                    List<String> permissionArray = Arrays.asList(PermissionsConstant.captureVideo);
                    RequestPermissionEventEntry requestPermissionEventEntry = new RequestPermissionEventEntry();
                    requestPermissionEventEntry.setScenesType(1);
                    requestPermissionEventEntry.setPermissionList(permissionArray);
                    // The handler is given the activity first, while the permission check above
                    // uses the fragment's context first. Every outcome except interception
                    // continues to chooseVideoFromCamera, which still runs the normal permission
                    // request. Interception ends the flow with the no-permission toast.
                    eventBase.onEvent(requestPermissionEventEntry, activity != null ? activity : fragment.getContext(), new EventCallback() {
                        @Override
                        public void onNotPorcessEvent() {
                            chooseVideoFromCamera();
                        }

                        @Override
                        public void onPorcessEventError() {
                            chooseVideoFromCamera();
                        }

                        @Override
                        public void onProcessEventSuccess(Object object) {
                            chooseVideoFromCamera();
                        }

                        @Override
                        public void onInterceptEvent() {
                            ToastUtil.showToast(R.string.ysf_no_permission_video);
                        }
                    });
                } else {
                    chooseVideoFromCamera();
                }
            } else {
                chooseVideoFromCamera();
            }
        } else {
            chooseVideoFromCamera();
        }



    }

    /**
     * Mirrors goCaptureVideo with the album permissions and a different scene type, and ends in
     * chooseVideoFromLocal.
     */
    public void goVideoAlbum(int localRequestCode) {
        this.localRequestCode = localRequestCode;

        if (UnicornImpl.getOptions().sdkEvents != null && UnicornImpl.getOptions().sdkEvents.eventProcessFactory != null) {
            Context context = fragment == null ? activity : fragment.getContext();
            if (!PermissionReq.hasPermissions(context, PermissionsConstant.goAlbum)) {
                UnicornEventBase eventBase = UnicornImpl.getOptions().sdkEvents.eventProcessFactory.eventOf(5);
                if (eventBase != null) {
                    List<String> permissionArray = Arrays.asList(PermissionsConstant.goAlbum);
                    RequestPermissionEventEntry requestPermissionEventEntry = new RequestPermissionEventEntry();
                    requestPermissionEventEntry.setScenesType(4);
                    requestPermissionEventEntry.setPermissionList(permissionArray);
                    eventBase.onEvent(requestPermissionEventEntry, activity != null ? activity : fragment.getContext(), new EventCallback() {
                        @Override
                        public void onNotPorcessEvent() {
                            chooseVideoFromLocal();
                        }

                        @Override
                        public void onPorcessEventError() {
                            chooseVideoFromLocal();
                        }

                        @Override
                        public void onProcessEventSuccess(Object object) {
                            chooseVideoFromLocal();
                        }

                        @Override
                        public void onInterceptEvent() {
                            ToastUtil.showToast(R.string.ysf_no_permission_photo);
                        }
                    });
                } else {
                    chooseVideoFromLocal();
                }
            } else {
                chooseVideoFromLocal();
            }
        } else {
            chooseVideoFromLocal();
        }



    }

    /**
     * The SELECT_VIDEO_TYPE_TAG extra, which is 0 when absent, chooses between the recorded file
     * and a list of paths returned by the capture screen.
     */
    public void onCaptureVideoResult(Intent data) {
        if (data == null) {
            return;
        }
        int type = data.getIntExtra("SELECT_VIDEO_TYPE_TAG", 0);
        if (type == 0) {
            if (videoFile == null || !videoFile.exists()) {
                // fall back to the file path returned by the capture activity
                String videoPath = data.getStringExtra("EXTRA_DATA_FILE_NAME");
                if (!TextUtils.isEmpty(videoPath)) {
                    videoFile = new File(videoPath);
                }
            }
            // Reaching here means neither the stored field nor the extra pointed at an existing
            // file.
            if (videoFile == null || !videoFile.exists()) {
                return;
            }
            // An empty recording is deleted so that no zero-byte temp file remains, and nothing is
            // reported.
            if (videoFile.length() <= 0) {
                videoFile.delete();
                return;
            }
            String videoFileName = videoFile.getPath();
            // The content hash names the destination, so two recordings with identical bytes both
            // map to the same md5.mp4 path.
            String md5 = MD5.getStreamMD5(videoFileName);
            String desFilePath = NimStorageUtil.getWritePath(md5 + ".mp4", NimStorageType.TYPE_VIDEO);
            // The temp file is moved, not copied. The listener runs only when the move succeeds,
            // and a failed move shows no toast.
            if (AttachmentStore.move(videoFileName, desFilePath) && listener != null) {
                listener.onVideoPicked(new File(desFilePath), md5);
            }
        } else {
            if (data == null) {
                return;
            }
            // Only the first path is used. The source stays in place because it is copied, and a
            // copy result of -1 counts as failure.
            List<String> selected = data.getStringArrayListExtra("EXTRA_DATA_VIDEO_PATH");
            if (selected == null || selected.size() == 0) {
                return;
            }
            if (TextUtils.isEmpty(selected.get(0))) {
                return;
            }
            String md5 = MD5.getStreamMD5(selected.get(0));
            // The destination name is the MD5, a dot, and the extension FileUtil returns for the
            // source path. The copy therefore keeps the source's type instead of being forced to
            // .mp4.
            String desFilePath = NimStorageUtil.getWritePath(md5 + "." + FileUtil.getExtensionName(selected.get(0)), NimStorageType.TYPE_VIDEO);
            long copySize = AttachmentStore.copy(selected.get(0), desFilePath);
            if (copySize != -1) {
                if (listener != null) {
                    listener.onVideoPicked(new File(desFilePath), md5);
                }
            } else {
                ToastUtil.showToast(R.string.ysf_video_exception);
            }
        }
    }

    /**
     * A context is needed for Uri access, so the method returns early when the host has none. The
     * file path is required in both branches, because the extension in the destination name comes
     * from it.
     */
    public void onSelectLocalVideoResult(Intent data) {
        Context context = fragment == null ? activity : fragment.getContext();
        if (data == null || context == null) {
            return;
        }

        List<String> filePaths = Matisse.obtainPathResult(data);
        if (filePaths == null || filePaths.size() == 0){
            return;
        }
        if (TextUtils.isEmpty(filePaths.get(0))){
            return;
        }

        // On the high Android Q branch, the bytes are hashed and copied through the first content
        // Uri, and the path is used only for the extension.
        if (SDKhelper.isHighAndroidQ()) {
            List<Uri> uris = Matisse.obtainResult(data);
            if (uris == null || uris.size() == 0){
                return;
            }
            if (uris.get(0) == null){
                return;
            }
            String md5 = MD5.getUriMD5(context, uris.get(0));
            String desFilePath = NimStorageUtil.getWritePath(md5 + "." + FileUtil.getExtensionName(filePaths.get(0)), NimStorageType.TYPE_VIDEO);

            // This Uri-based copy reports success as a boolean, while the path-based copy reports
            // failure as -1.
            boolean copySuccess = AttachmentStore.copy(context, uris.get(0), desFilePath);
            if (copySuccess) {
                if (listener != null) {
                    listener.onVideoPicked(new File(desFilePath), md5);
                }
            } else {
                ToastUtil.showToast(R.string.ysf_video_exception);
            }
        } else {
            // On older versions, the file is hashed and copied straight from its file path.
            String md5 = MD5.getStreamMD5(filePaths.get(0));
            String desFilePath = NimStorageUtil.getWritePath(md5 + "." + FileUtil.getExtensionName(filePaths.get(0)), NimStorageType.TYPE_VIDEO);
            long copySize = AttachmentStore.copy(filePaths.get(0), desFilePath);
            if (copySize != -1) {
                if (listener != null) {
                    listener.onVideoPicked(new File(desFilePath), md5);
                }
            } else {
                ToastUtil.showToast(R.string.ysf_video_exception);
            }
        }

    }
}
