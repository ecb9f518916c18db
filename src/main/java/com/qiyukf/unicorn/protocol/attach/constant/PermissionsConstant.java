/*
 * Android permission names, and arrays of them grouped for three actions: camera, album and video
 * capture.
 */
package com.qiyukf.unicorn.protocol.attach.constant;

import android.Manifest;

public interface PermissionsConstant {

    /**
     * Aliases of the Manifest.permission strings, reused in the arrays below.
     */
    String camera = Manifest.permission.CAMERA;
    String writefile = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    String readFile = Manifest.permission.READ_EXTERNAL_STORAGE;
    String recordAudio = Manifest.permission.RECORD_AUDIO;
    // 拍照

    String[] cameraAndRedFile = {camera};

    // 相册
    String[] goAlbum = {readFile, writefile};

    // 拍摄
    String[] captureVideo = {Manifest.permission.CAMERA, recordAudio};

}
