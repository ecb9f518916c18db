package com.oblatia.youzijie.ui.view;

import android.app.Dialog;
import android.content.Context;

public class VersionDialog extends Dialog {

	public VersionDialog(Context context, int theme, int layoutId) {
		super(context, theme);
		this.setContentView(layoutId);
		this.setCanceledOnTouchOutside(false);
	}

}
