/*
 * Static helpers that open Android progress dialogs for an Activity and find them again later
 * through the static map, so that the message, drawable or percentage can be changed and the
 * dialog closed. The spinner and horizontal variants build plain ProgressDialog instances.
 * showWithTheme, showWithIcon and showMessageDialog instead build IndeterminateProgressDialog
 * through its factory. A single static flag records whether the most recently shown dialog was the
 * horizontal percentage kind, and setProgress2 acts only while that flag is set.
 */
package com.oblatia.framework.ui.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Static registry of progress dialogs keyed by the activity's hashCode. Callers show, update and
 * dismiss through the Activity instead of holding the dialog. createDialog and putDialog dismiss
 * every tracked dialog first. showWithTheme, showWithIcon and showMessageDialog only dismiss and
 * replace the entry for the same activity.
 */
public class PhoneProgressDialog {

	/**
	 * The flag is set true only by showDeterminate and set false by every other show method,
	 * whichever activity they target; setProgress2 checks it.
	 */
	private static boolean determinate;
	/**
	 * Entries leave the map only through dismissDialog or dismissAll. A dialog that the user
	 * cancels, or that is dismissed directly, stays in the map until then.
	 */
	private static HashMap<Integer, Dialog> dialogs = new HashMap<>();

	private static ProgressDialog createDialog(Activity ctx) {
		dismissAll(); // 清空之前Dialog实例
		ProgressDialog dialog = new ProgressDialog(ctx);
		dialogs.put(getActivityKey(ctx), dialog);
		return dialog;
	}

	/** A spinning wait dialog with a message; cancelListener is told when the user cancels it. */
	public static void show(Activity context, String message, DialogInterface.OnCancelListener cancelListener) {
		showIndeterminate(context, message, cancelListener);
	}

	public static void dismiss(Activity context) {
		dismissDialog(context);
	}

	public static void dismissDialog(Activity context) {
		try {
			Dialog dialog = getDialog(context);
			if (dialog != null) {
				// The entry is removed only after dismiss returns; if dismiss throws, the
				// exception is printed and the entry stays.
				dialog.dismiss();
				dialogs.remove(getActivityKey(context));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int getActivityKey(Activity activity) {
		// The key is the Activity instance's hash, so a recreated activity is a new instance with
		// a key that normally differs, and it cannot reach the old dialog.
		return activity.hashCode();
	}

	public static Dialog getDialog(Activity context) {
		if (context != null) {
			int activityKey = getActivityKey(context);
			if (dialogs.containsKey(activityKey)) {
				Dialog dialog = dialogs.get(activityKey);
				return dialog;
			}
		}
		return null;
	}

	private static void putDialog(Activity activity, Dialog dialog) {
		dismissAll(); // 清空之前Dialog实例
		dialogs.put(getActivityKey(activity), dialog);
	}

	private static void dismissAll() {
		// The map is cleared after the loop rather than entries being removed inside it, so the
		// map is never modified while it is being iterated.
		for (Map.Entry<Integer, Dialog> entry : dialogs.entrySet()) {
			Dialog dialog = entry.getValue();
			dialog.dismiss();
		}
		dialogs.clear();
	}

	/**
	 * 设置进度条样式
	 * 
	 * @param context
	 * @param drawable
	 */
	public static void setProgressDrawable2(Activity context, Drawable drawable) {
		try {
			Dialog dialog = getDialog(context);
			// On an IndeterminateProgressDialog this replaces the loading image, but only once
			// that dialog has been shown.
			if (dialog != null && dialog instanceof ProgressDialog) {
				ProgressDialog dd = (ProgressDialog) dialog;
				dd.setProgressDrawable(drawable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setDialogMessage(Activity context, String message) {
		try {
			Dialog dialog = getDialog(context);
			if (dialog != null && dialog instanceof ProgressDialog) {
				ProgressDialog dd = (ProgressDialog) dialog;
				dd.setMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setProgress2(Activity context, int progress) {
		// Example: after showDeterminate(a) and then showMessageDialog(b), the flag is false, so
		// setProgress2(a, 50) does nothing even though a's horizontal dialog is still open.
		if (!determinate) {
			return;
		}
		Dialog dialog = getDialog(context);
		if (dialog != null && dialog instanceof ProgressDialog) {
			ProgressDialog dd = (ProgressDialog) dialog;
			dd.setProgress(progress);
		}
	}

	/**
	 * 显示带图标的不确定进度的加载框
	 * 
	 * @param context
	 *            上下文句柄
	 * @param message
	 *            框上显示的提示文字
	 * @param cancelable
	 *            对话框是否能被点击取消
	 * @param cancelListener
	 *            取消回调
	 */
	public static void showSpinner(Activity context, final String message, final boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
		try {
			ProgressDialog dialog = createDialog(context);
			determinate = false;
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(message);
			dialog.setCancelable(cancelable);
			// A null listener leaves the cancel listener unset; cancelable alone decides whether
			// back can close the dialog.
			if(cancelListener!=null){
				dialog.setOnCancelListener(cancelListener);
			}
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示不确定进度的加载框,带自定义样式
	 *
	 * 只显示转圈: IndeterminateProgressDialogFactory.createIndeterminate(context)
	 * 默认提示框: IndeterminateProgressDialogFactory.createWithDefaultTips(context)
	 * 自定义提示: IndeterminateProgressDialogFactory.createWithMessage(context, aString)
	 *
	 * @param context
	 *            上下文句柄
	 * @param message
	 *            框上显示的提示文字
	 * @param theme
	 *            框的自定义样式
	 * @param cancelListener
	 *            取消回调
	 */
	public static void showWithTheme(Activity context, String message, int theme, DialogInterface.OnCancelListener cancelListener) {
		try {
			// The new dialog is built before this activity's old one is dismissed, so if
			// construction throws, the old dialog stays open. A theme of 0 lets Dialog use the
			// context's default dialog theme, and an icon of 0 keeps the layout's image.
			ProgressDialog dialog = IndeterminateProgressDialogFactory.createWithIconAndStyle(context, message, 0, theme);
			dismissDialog(context);
			dialogs.put(getActivityKey(context), dialog);
			determinate = false;
			dialog.setCanceledOnTouchOutside(false);
			// Without a listener the dialog cannot be cancelled by back. With one, back can still
			// cancel it, but an outside touch never does.
			if (cancelListener == null) {
				dialog.setCancelable(false);
			} else {
				dialog.setOnCancelListener(cancelListener);
			}
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showIndeterminate(Activity context, final String message, final DialogInterface.OnCancelListener cancelListener) {
		// Theme 0 means no custom style, so this shows the plain IndeterminateProgressDialog with
		// the given message.
		PhoneProgressDialog.showWithTheme(context, message, 0, cancelListener);
	}

	/**
	 * 显示带百分比的带水平进度的加载框
	 * 
	 * @param context
	 *            上下文句柄
	 * @param message
	 *            框上显示的提示文字
	 * @param cancelListener
	 *            取消回调
	 */
	public static void showDeterminate(Activity context, final String message, final DialogInterface.OnCancelListener cancelListener) {
		try {
			ProgressDialog dialog = new ProgressDialog(context);
			putDialog(context, dialog);
			determinate = true;
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			// A maximum of 100 makes the values passed to setProgress2 percentages.
			dialog.setMax(100);
			dialog.setTitle("提示");
			dialog.setMessage(message);
			// cancelListener may be null here; unlike the other paths, this dialog stays
			// cancelable either way.
			dialog.setOnCancelListener(cancelListener);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示一般提示语的加载框
	 * 
	 * @param context
	 *            上下文句柄
	 * @param message
	 *            框上显示的提示文字
	 */
	public static void showMessageNoCancel(Activity context, String message) {
		// A non-null listener takes showMessageDialog's cancelable branch, so back still closes
		// the dialog; only the callback does nothing.
		PhoneProgressDialog.showMessageDialog(context, message, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
	}

	/**
	 * 显示带图标的加载框
	 * 
	 * @param context
	 *            上下文句柄
	 * @param message
	 *            框上显示的提示文字
	 * @param iconResourceId
	 *            指定图标
	 */
	public static void showWithIcon(Activity context, String message, int iconResourceId, final DialogInterface.OnCancelListener cancelListener) {
		try {
			// An iconResourceId of 0 keeps the layout's own image; any other id replaces it when
			// the dialog is first shown.
			ProgressDialog dialog = IndeterminateProgressDialogFactory.createWithIcon(context, message, iconResourceId);
			dismissDialog(context);
			dialogs.put(getActivityKey(context), dialog);
			determinate = false;
			dialog.setCanceledOnTouchOutside(false);
			if (cancelListener == null) {
				dialog.setCancelable(false);
			} else {
				dialog.setOnCancelListener(cancelListener);
			}
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示一般提示语的加载框
	 * 
	 * @param context
	 *            上下文句柄
	 * @param message
	 *            框上显示的提示文字
	 * @param cancelListener
	 *            取消回调
	 */
	public static void showMessageDialog(Activity context, String message, DialogInterface.OnCancelListener cancelListener) {
		try {
			// This is the same construction as showWithIcon without an icon, so the layout's own
			// image is shown.
			ProgressDialog dialog = IndeterminateProgressDialogFactory.createWithMessage(context, message);
			dismissDialog(context);
			dialogs.put(getActivityKey(context), dialog);
			determinate = false;
			dialog.setCanceledOnTouchOutside(false);
			if (cancelListener == null) {
				dialog.setCancelable(false);
			} else {
				dialog.setOnCancelListener(cancelListener);
			}
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /* The names other modules call show and dismiss by. */
    public static void showDialog(Activity context, String message, DialogInterface.OnCancelListener cancelListener) {
        // The call reaches showWithTheme with theme 0 by way of show and showIndeterminate.
        show(context, message, cancelListener);
    }
}
