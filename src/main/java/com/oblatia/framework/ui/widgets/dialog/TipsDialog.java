/*
 * Single-action tips dialog with a title, content text, a close control and an install button,
 * configured in the constructor and reporting through onDialogClickListener. initDialog sets up
 * the window first and then calls initView to bind the layout. initView fills in only non-empty
 * strings, so otherwise the layout's own texts remain. Close reports onClose, install reports
 * onOk, and a cancel such as back reports onCancle.
 */
package com.oblatia.framework.ui.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.sdk.core.StringUtils;

public class TipsDialog extends VelmefenDialog implements View.OnClickListener{

	private TextView titleView;
	private TextView contentView;
	private Button installButton;
	private onDialogClickListener listener; 
	private String title;
	private String installText;
	private String contentText;
	
	public TipsDialog(Context context) {
		super(context);
		initDialog();
	}
	
	public TipsDialog(Context context,String title,String contentText,String installText) {
		super(context);
		this.title = title;
		this.installText = installText;
		this.contentText = contentText;
		initDialog();
	}

	private void initView(){
		setContentView(R.layout.layout_app_tips_dialog);
		titleView = (TextView)findViewById(R.id.dialog_title);
		contentView = (TextView)findViewById(R.id.dialog_content);
		installButton = (Button)findViewById(R.id.dialog_install);

		findViewById(R.id.dialog_close).setOnClickListener(this);
		findViewById(R.id.dialog_install).setOnClickListener(this);

		// With the one-argument constructor all three strings are null, so the layout's default
		// texts stay.
		if(!StringUtils.isNullOrEmpty(title)) {
			titleView.setText(title);
		}

		if(!StringUtils.isNullOrEmpty(contentText)) {
			contentView.setText(contentText);
		}
		if(!StringUtils.isNullOrEmpty(installText)) {
			installButton.setText(installText);
		}

		this.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(listener != null){
					listener.onCancle();
				}
			}
		});
	}
	
	private void initDialog() {
		// This must be requested before initView calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();  
        window.setWindowAnimations(R.style.alertDialogWindowAnimation);
        window.setBackgroundDrawable(new ColorDrawable(65280));
        // Outside touches never close the dialog, so onCancle comes only from other cancels such
        // as back.
        setCanceledOnTouchOutside(false);
		initView();
	}

	public TipsDialog setClickListener(onDialogClickListener listener) {
		this.listener = listener;
		return this;
	}
		
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Close dismisses before notifying, while install notifies first and then dismisses;
		// neither path runs the cancel listener.
		if (id == R.id.dialog_close) {
			dismiss();
			if(listener != null){
				listener.onClose();
			}
		} else if (id == R.id.dialog_install) {
			if(listener != null){
				listener.onOk();
			}
			dismiss();
		}
	}

	public interface onDialogClickListener{
		void onOk();
		void onClose();
		void onCancle();
	}

	@Override
	public void show() {
		super.show();
	}
}
