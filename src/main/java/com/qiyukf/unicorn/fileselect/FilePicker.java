/*
 * Collects file-picker options through chained with* setters, then start() launches
 * FilePickerActivity for a result. It launches from the Activity if one is set, otherwise from the
 * support Fragment. getBundle copies every option into a ParamEntity when start runs, so all with*
 * calls must come before start. The two static openFileActivity helpers apply one fixed preset for
 * picking a single file.
 */
package com.qiyukf.unicorn.fileselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.qiyukf.unicorn.fileselect.entry.ParamEntity;
import com.qiyukf.unicorn.fileselect.ui.activity.FilePickerActivity;

public class FilePicker {
    /**
     * 当前选择模式,是否为多选模式
     */
    private boolean mMutilyMode = true;
    /**
     * 当前过滤文件的StartPath
     */
    private String mStartPath;
    /**
     * 当前过滤文件的类型
     */
    private String[] mFileTypes;
    /**
     * 当前选择文件的最大数量
     */
    private int mMaxNum;
    /**
     * Defaults to true and is passed unchanged to ParamEntity.setChooseMode.
     */
    private boolean mChooseMode = true;

    private long mFileSize;
    /**
     * Defaults to true and is sent next to mFileSize through ParamEntity.setGreater. The static
     * helpers switch it to false.
     */
    private boolean mIsGreater = true;

    /**
     * When both mActivity and mSupportFragment are set, mActivity wins in both initIntent and
     * start, and mSupportFragment is ignored.
     */
    private Activity mActivity;

    private String mTitle;
    private int mRequestCode;
    private Fragment mSupportFragment;

    /**
     * Preset for a Fragment caller: title "文件选择", multi-select off, max count 1, size limit 100 *
     * 1024 * 1024 = 104857600, greater flag false. File types and start path are left null.
     */
    public static void openFileActivity(Fragment fragment, int requestCode) {
        new FilePicker()
                .withSupportFragment(fragment)
                .withRequestCode(requestCode)
                .withTitle("文件选择")
                .withMutilyMode(false)
                .withMaxNum(1)
                .withIsGreater(false)
                .withFileSize(100 * 1024 * 1024)
                .withChooseMode(true)
                .start();
    }

    @NonNull
    private Bundle getBundle() {
        // Takes a snapshot of the fields at call time, so later with* calls on this builder do not
        // reach an Intent that was already started.
        ParamEntity paramEntity = new ParamEntity(); //实体类
        paramEntity.setTitle(mTitle);
        paramEntity.setMutilyMode(this.mMutilyMode);

        paramEntity.setFileTypes(this.mFileTypes);
        paramEntity.setMaxNum(this.mMaxNum);
        paramEntity.setChooseMode(this.mChooseMode);

        paramEntity.setPath(this.mStartPath);

        paramEntity.setFileSize(this.mFileSize);

        paramEntity.setGreater(this.mIsGreater);
        Bundle bundle = new Bundle();
        // The whole ParamEntity goes into the Bundle as one Serializable under the key "param",
        // not as separate extras.
        bundle.putSerializable("param", paramEntity);
        return bundle;
    }

    private Intent initIntent() {
        // The Fragment branch only runs when mActivity is null, and start has already rejected the
        // case where both are null.
        Intent intent = mActivity != null ? new Intent(mActivity, FilePickerActivity.class) : new Intent(mSupportFragment.getActivity(), FilePickerActivity.class);
        return intent;
    }


    //开启另一个activity
    public static void openFileActivity(Activity activity, int requestCode) {
        new FilePicker()
                .withActivity(activity)
                .withRequestCode(requestCode)
                .withTitle("文件选择")
                .withMutilyMode(false)
                .withMaxNum(1)
                .withIsGreater(false)
                .withFileSize(100 * 1024 * 1024)
                .withChooseMode(true)
                .start();
    }

    /**
     * Throws a RuntimeException before any Intent is built if neither host was set. The result
     * later returns to that host with mRequestCode.
     */
    public void start() {

        if (mActivity == null && mSupportFragment == null) {
            throw new RuntimeException("You must pass Activity or Fragment by withActivity or withFragment or withSupportFragment method");
        }

        Intent intent = initIntent();
        intent.putExtras(getBundle());
        if (mActivity != null) {
            mActivity.startActivityForResult(intent, mRequestCode);
        } else {
            // Starting from the Fragment sends the result to that Fragment's onActivityResult
            // instead of its Activity's.
            mSupportFragment.startActivityForResult(intent, mRequestCode);
        }

    }


    /**
     * Each with* setter stores its argument without checking it and returns this, so calls can be
     * chained in any order.
     */
    public FilePicker withActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public FilePicker withChooseMode(boolean chooseMode) {
        mChooseMode = chooseMode;
        return this;
    }

    /**
     * If this is never called, mFileTypes stays null and null is passed on to ParamEntity.
     */
    public FilePicker withFileFilter(String[] fileTypes) {
        mFileTypes = fileTypes;
        return this;
    }

    public FilePicker withFileSize(long fileSize) {
        mFileSize=fileSize;
        return this;
    }

    public FilePicker withIsGreater(boolean isGreater) {
        mIsGreater = isGreater;
        return this;
    }

    public FilePicker withMaxNum(int maxNum) {
        mMaxNum = maxNum;
        return this;
    }

    public FilePicker withMutilyMode(boolean mutilyMode) {
        mMutilyMode =mutilyMode;
        return this;
    }

    public FilePicker withRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public FilePicker withStartPath(String startPath) {
        mStartPath = startPath;
        return this;
    }
    public FilePicker withSupportFragment(Fragment supportFragment) {
        mSupportFragment = supportFragment;
        return this;
    }

    public FilePicker withTitle(String title) {
        mTitle = title;
        return this;
    }
}
