package com.quavolix.eco.search.helper;

import android.text.TextUtils;

import com.oblatia.ecobase.constants.EcoConstants;
import com.oblatia.ecobase.listener.OnClipboradSearchListener;
import com.oblatia.ecobase.manager.DialogManger;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ClipboardUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.view.ClipboardGoodsDialog;

/**
 * Offers a search for the text a user has copied: when the clipboard holds new text (not the
 * last one offered), that text is kept as the current search key and under "clipboard_data",
 * and the goods found for it are shown in the clipboard goods dialog. The eco activities load
 * it by class name; the sale home fragments build it with themselves.
 */
public class SearchPopUpsViewHelper implements OnClipboradSearchListener {

    /** The clipboard text last offered; the popup's statistics report it as search_key. */
    public static String searchKey = "";

    private EcoBaseActivity activity;
    private EcoBaseFragment fragment;
    private int position;
    private int sourceType;
    private ClipboardGoodsDialog dialog;

    public SearchPopUpsViewHelper() {
    }

    public SearchPopUpsViewHelper(EcoBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setContext(EcoBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void init() {
        checkClipboard();
    }

    @Override
    public void checkClipboard() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String text = ClipboardUtils.getNewClipboardText(activity);
        if (TextUtils.isEmpty(text)) {
            DialogManger.getInstance().requestShow();
            return;
        }
        searchKey = text;
        EcoSPHepler.getShareInstance().putString2(EcoConstants.clipboardData, text);
        release();
        dialog = new ClipboardGoodsDialog(activity);
        dialog.fetchAndShow(activity, text, dialog);
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void setFragment(EcoBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    @Override
    public void destroy() {
        release();
        activity = null;
        fragment = null;
    }
}
