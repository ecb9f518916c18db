/*
 * Builds a bottom menu dialog from the shared PhotoConfig held by the PhotoStaticHelper singleton.
 * The menu has an optional album entry, a camera entry that is always present, and an optional
 * custom entry at a clamped position. Item clicks are routed by their title text to statistics
 * events and to menuClickListener. Analyze and menu-select events are forwarded to the listeners
 * held by PhotoStaticHelper. The dialog is built on every call but shown only when a config exists
 * and asks for it.
 */
package com.oblatia.framework.ui.photo.view.helper;

import android.content.DialogInterface;
import android.view.View;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.photo.listener.OnPhotoMenuListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.view.callback.OnPhotoBottomMenuClickListener;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底部菜单dialog帮助类
 */
public class PhotoBottomDialogHelper {

    /**
     * The host activity, used to build the dialog and the View passed to the custom item's click
     * listener.
     */
    private VelmefenActivity activity;
    /**
     * Read at click time, so setMenuClickListener may be called before or after showDialog. Every
     * use is null-checked, so it may stay unset.
     */
    private OnPhotoBottomMenuClickListener menuClickListener;

    public PhotoBottomDialogHelper(VelmefenActivity activity) {
        this.activity = activity;
    }

    public void setMenuClickListener(OnPhotoBottomMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public void showDialog() {
        try {
            List<BottomMenuModel> listMenu = new ArrayList<>();
            // Read once per call and captured by the click handler. A null config means the album
            // entry is shown, no custom entry is added, and the dialog is never shown.
            final PhotoConfig config = PhotoStaticHelper.getInstance().config;
            //从相册选择
            if ((config != null && config.isShowAlbumMenu()) || config == null) {
                BottomMenuModel bottomMenuModel = new BottomMenuModel();
                bottomMenuModel.title = "从手机相册选择";
                listMenu.add(bottomMenuModel);
            }
            //拍照
            BottomMenuModel bottomMenuModel = new BottomMenuModel();
            bottomMenuModel.title = "拍照";
            listMenu.add(bottomMenuModel);
            //自定义菜单
            if (config != null && !StringUtils.isNull(config.getCustomMenuTitle()) && config.getCustomMenuClickListener() != null) {
                BottomMenuModel m = new BottomMenuModel();
                m.title = config.getCustomMenuTitle();
                // The index is clamped to [0, size] before insertion. Example: with album and
                // camera present, size is 2, so index 5 appends at 2 and -3 inserts at 0. With the
                // album hidden, size is 1.
                int index = config.getCustomMenuIndex();
                int size = listMenu.size();
                if (index < 0) {
                    index = 0;
                }
                if (index > size) {
                    index = size;
                }
                listMenu.add(index, m);
            }
            final BottomMenuDialog dialog = new BottomMenuDialog(activity, listMenu);
            // Both forwarders look up the PhotoStaticHelper listeners at event time, so listeners
            // registered after the dialog is built still receive events.
            dialog.setAnalyzeListener(new BottomMenuDialog.OnAnalyzeListener() {
                @Override
                public void onAnalyze(int type) {
                    if (PhotoStaticHelper.getInstance().analyzeListener != null) {
                        PhotoStaticHelper.getInstance().analyzeListener.onAnalyze(type);
                    }
                }
            });
            dialog.setPhotoMenuListener(new OnPhotoMenuListener() {
                @Override
                public void onPhotoMenuSelect(int index, String text) {
                    if (PhotoStaticHelper.getInstance().menuListener != null) {
                        PhotoStaticHelper.getInstance().menuListener.onPhotoMenuSelect(index, text);
                    }
                }
            });
            // Dispatch compares the clicked text, not the index, so inserting the custom entry
            // shifts nothing. The custom title is checked first, so a custom title equal to a
            // built-in one takes the custom branch.
            dialog.setMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
                @Override
                public void onItemSelected(int index, String text) {
                    try {
                        if (config != null && !StringUtils.isNull(config.getCustomMenuTitle()) && config.getCustomMenuClickListener() != null && text.equals(config.getCustomMenuTitle())) {
                            if (config.getCustomMenuClickListener() != null) {
                                // A new View built on the activity is passed as the click
                                // argument; the dialog row itself is not passed on.
                                config.getCustomMenuClickListener().onClick(new View(activity));
                            }
                            dialog.dismiss();
                            //点击回调
                            if (menuClickListener != null) {
                                menuClickListener.onCustomItemClick();
                            }
                            return;
                        }
                        // The album branch posts the tjtp event, plus xtxcdy when the config names
                        // an album source. It then calls onAlbumClick and does not dismiss the
                        // dialog here.
                        if (text.equals("从手机相册选择")) {
                            // 统计
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("来源", "系统相册");
                            AnalysisClickAgent.postEvent(QuavolixFramework.getContext(), "tjtp", map);
                            if (config != null && config.getAlbumStatisticsSource() != null) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("来源", config.getAlbumStatisticsSource());
                                AnalysisClickAgent.postEvent(QuavolixFramework.getContext(), "xtxcdy", params);
                            }
                            //点击回调
                            if (menuClickListener != null) {
                                menuClickListener.onAlbumClick();
                            }
                            return;
                        }
                        if (text.equals("拍照")) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("来源", "拍照");
                            AnalysisClickAgent.postEvent(QuavolixFramework.getContext(), "tjtp", map);
                            // cameraEventData must be a JSON object with integer info_type and
                            // info_id. Bad JSON or a missing key throws JSONException, which is
                            // logged. The GA event is then skipped, but the camera callback still
                            // runs.
                            if (config != null && !StringUtils.isEmpty(config.getCameraEventData())) {
                                try {
                                    JSONObject joData = new JSONObject(config.getCameraEventData());
                                    int info_type = joData.getInt("info_type");
                                    int info_id = joData.getInt("info_id");
                                    HashMap<String, Object> maps = new HashMap<>();
                                    maps.put("action", 2);
                                    maps.put("event", "bbj_xcxzy_pz_lysynbgn");
                                    maps.put("info_type", info_type);
                                    maps.put("info_id", info_id);
                                    GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", maps);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Only the pregrany_paper source reports analyze type -1, dismisses
                            // the dialog and passes true. Other sources pass false and leave the
                            // dialog open at this point.
                            if (config != null && "pregrany_paper".equals(config.sourceType)) {
                                if (PhotoStaticHelper.getInstance().analyzeListener != null) {
                                    PhotoStaticHelper.getInstance().analyzeListener.onAnalyze(-1);
                                }
                                dialog.dismiss();
                                //点击回调
                                if (menuClickListener != null) {
                                    menuClickListener.onCameraClick(true);
                                }
                            } else {
                                //点击回调
                                if (menuClickListener != null) {
                                    menuClickListener.onCameraClick(false);
                                }
                            }

                            return;
                        }
                        // Any title that matches none of the branches above is treated as cancel:
                        // the dialog closes and onCancelClick fires.
                        dialog.dismiss();
                        //点击回调
                        if (menuClickListener != null) {
                            menuClickListener.onCancelClick();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    //回调
                    if (menuClickListener != null) {
                        menuClickListener.onCancelled();
                    }
                }
            });
            // Fires on every dismissal, including the dismiss() calls in the click handler, so
            // those paths report both onDismissed and their click callback.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (menuClickListener != null) {
                        menuClickListener.onDismissed();
                    }
                }
            });
            // With a null config or isShowBottomDialog off, the listeners are attached to a dialog
            // that never appears.
            if (config != null && config.isShowBottomDialog()) {
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
