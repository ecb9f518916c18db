/*
 * Builds a version-update prompt dialog from a layout, puts the supplied text in its title view,
 * and hides the close icon when the update is forced. Callers can chain the setters to restyle the
 * two buttons, fill getContentLayout with rows, then call show or showWithoutButtons and
 * optionally adjustContentHeight. The OK and cancel buttons, the close icon and a cancel of the
 * dialog each end it and report onOk or onCancle to the registered listener. show and
 * dismissDialog print and swallow failures rather than throwing them.
 */
package com.velmefen.seeyou.ui.activity.version;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

/**
 * 版本升级提示对话框
 * 
 */
public class VersionUpdateDialog extends VelmefenDialog implements
		View.OnClickListener {
	private static final String TAG3 = "VersionUpdateDialog";
	private onDialogClickListener clickListener;
	private Button cancelButton;
	private Button okButton;
    private LinearLayout contentLayout;
    private ImageView closeView;
    private ScrollView scrollView;
	private View rootView;
    private boolean forced;//是否是强制升级
    protected Activity activity;

	private TextView titleView;
    private View emptyView;
    private String content;

    /**
     * initView must run before initLogic, because initLogic writes to titleView and closeView,
     * which are null until initView looks them up.
     */
    public VersionUpdateDialog(Activity activity, String content,boolean forced) {
		super(activity);
        this.activity=activity;
		this.content=content;
        this.forced=forced;
		initView();
        initLogic();
	}

    private void initLogic() {
        titleView.setText(content);
        closeView.setVisibility(forced?View.GONE:View.VISIBLE);
    }

    public  void dismissDialog(){
		try {
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * initView already fills contentLayout, so this lookup runs only if the field is still null.
     */
    public LinearLayout getContentLayout() {
        if(contentLayout==null){
            contentLayout= (LinearLayout) findViewById(R.id.ll_version_update_content);
        }
        return contentLayout;
    }

    /**
     * The int goes to setBackgroundResource, so it is a resource id, not a color value; every
     * setter returns this dialog so calls can be chained.
     */
    public VersionUpdateDialog setCancelBackground(int color){

        cancelButton.setBackgroundResource(color);
        return this;
    }

    public VersionUpdateDialog setCancelText(int textId){

        cancelButton.setText(activity.getString(textId));
        return this;
    }
    public VersionUpdateDialog setCancelText(String res){

        cancelButton.setText(res);
        return this;
    }
    public VersionUpdateDialog setCancelTextColor(int res){
        cancelButton.setTextColor(res);
        return this;
    }
    public VersionUpdateDialog setOkBackground(int res){
        okButton.setBackgroundResource(res);
        return this;
    }
    public VersionUpdateDialog setOkText(int textId){
        okButton.setText(activity.getString(textId));
        return this;
    }
    public VersionUpdateDialog setOkText(String res){
        okButton.setText(res);
        return this;
    }

     /**
      * Posted so it runs after layout, when getHeight holds the measured height. Rows taller than
      * 230dp pin both the row layout and its scroll view to 230dp, so the rest scrolls; shorter
      * content keeps its own height. Example: at 3x density the cap is 690px, so rows measuring
      * 900px end at 690px.
      */
     public void adjustContentHeight(){
         contentLayout.post(new Runnable() {
             @Override
             public void run() {
                 final android.view.ViewGroup.LayoutParams descLayoutParms=contentLayout.getLayoutParams();
                 final int maxHeight = DeviceUtils.dpToPx(VersionUpdateDialog.this.getContext(), 230.0F);
                 LogUtils.log(TAG3,"view.getHeight() === "+contentLayout.getHeight());
                 if (contentLayout.getHeight() > maxHeight) {
                     descLayoutParms.height = maxHeight;
                     contentLayout.setLayoutParams(descLayoutParms);
                     final ViewGroup.LayoutParams scrollParms=scrollView.getLayoutParams();
                     scrollParms.height=maxHeight;
                     scrollView.setLayoutParams(scrollParms);
               }
             }
         });
    }

    public VersionUpdateDialog setOnDialogClickListener(onDialogClickListener clickListener) {
		this.clickListener = clickListener;
        return this;
	}

    /**
     * Hides the cancel button and emptyView before showing; the OK button stays, so onOk can still
     * be reached.
     */
    public VersionUpdateDialog showWithoutButtons() {
		try {
            cancelButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
			show();

		} catch (Exception e) {
			e.printStackTrace();
		}
        return this;
	}

	protected void initView() {
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_dialog_version_update);
        rootView=findViewById(R.id.rootView);
        // 0x00FF00 has a zero alpha byte, so this drawable and the window background below are
        // fully transparent.
        rootView.setBackgroundDrawable(new ColorDrawable(0x00FF00));
        titleView=(TextView)findViewById(R.id.tv_title);
		okButton=(Button) findViewById(R.id.btnOK);
		okButton.setOnClickListener(this);
		cancelButton=(Button) findViewById(R.id.btnCancle);
		cancelButton.setOnClickListener(this);
		emptyView=findViewById(R.id.view_empty);
		
		this.closeView=(ImageView)findViewById(R.id.iv_close);
        scrollView=(ScrollView)findViewById(R.id.id_scroll);
        contentLayout= (LinearLayout) findViewById(R.id.ll_version_update_content);
		// dismiss does not fire the cancel listener below, so the close icon reports onCancle only
		// once.
		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
				if (clickListener != null) {
					clickListener.onCancle();
				}
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                if (clickListener != null) {
                    clickListener.onCancle();
                }
            }
        });
		Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x00FF00));

	}

	@Override
	public void onClick(View view) {
        // Dismisses before dispatching, so the listener runs with the dialog already closing.
        dismissDialog();

		int id = view.getId();
		if (id == R.id.btnOK) {
			if (clickListener != null) {
				clickListener.onOk();
			}

		} else if (id == R.id.btnCancle) {
			if (clickListener != null) {
				clickListener.onCancle();
			}
		}
	}
	
	/**
	 * Left empty so the back key neither closes the dialog nor triggers the cancel listener.
	 */
	@Override
	public void onBackPressed() {

	}

	public interface onDialogClickListener {
		public void onOk();

		public void onCancle();
	}

	@Override
	public void show() {
		// Failures from the base show, for instance when the owning activity's window is gone, are
		// printed instead of reaching the caller.
		try {
			super.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
