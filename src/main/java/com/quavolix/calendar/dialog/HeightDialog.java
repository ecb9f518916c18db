/*
 * Shows a bottom dialog with two wheels for picking a height, one for the whole part from 60 to
 * 250 and one for a single decimal digit from 0 to 9. initData reads the height, an optional title
 * and the unit-label flag and fills both ranges; initView then builds the header and the wheels,
 * starting from the given height split at its decimal point. The wheels' changing listeners keep
 * heightInteger and heightDecimal current, and callers read them through the getters when the save
 * or cancel listener fires.
 */
package com.quavolix.calendar.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.velmefen.seeyou.ui.view.picker.CustomPickerHeaderView;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.oblatia.period.base.R;

public class HeightDialog extends BaseBottomDialog
{

	private WheelView leftWheel;
	private WheelView rightWheel;
	private String[] integerRange;
	private String[] decimalRange;
	private String heightInteger;
	private String heightDecimal;

	private DialogInterface.OnClickListener cancelListener;
	private DialogInterface.OnClickListener saveListener;

	private boolean showUnitLabel = false;

	private String title;
	private Float height;

	private CustomPickerHeaderView headerView;

	public HeightDialog(Activity activity, Float height)
	{
		super(activity, height);

		this.height = height;
	}

	public HeightDialog(Activity activity, Float height, String title, boolean showUnitLabel)
	{
		super(activity, height, title, showUnitLabel);

		this.title = title;
		this.height = height;
		this.showUnitLabel = showUnitLabel;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.dialog_layout_wheel_height;
	}

	@Override
	public View getRootLayout()
	{
		return findViewById(R.id.rootView);
	}

	@Override
	public void initData(Object... args)
	{
		// args[0] must be a Float; later arguments are used only when present and of the expected
		// type.
		height = (Float) args[0];

		if (args.length > 1 && args[1] instanceof String)
		{
			title = (String) args[1];
		}
		if (args.length > 2 && args[2] instanceof Boolean)
		{
			showUnitLabel = (Boolean) args[2];
		}

		// fillValues must run before initWheels, which hands integerRange and decimalRange to the
		// wheels.
		fillValues();
	}

	@Override
	public void initView(Object... args)
	{
		bindHeader();
	}

	private void bindHeader()
	{
		initWheels();

		headerView = (CustomPickerHeaderView) findViewById(R.id.picker_header);

		if (headerView.getTitleTextView() != null)
		{
			// A null or empty title shows the fixed default label.
			headerView.getTitleTextView().setText(TextUtils.isEmpty(title) ? "身高" : title);
		}

		if (headerView.getCancelTextView() != null)
		{
			headerView.getCancelTextView()
					.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View paramView)
						{
							onCancel();
						}
					});
		}
		if (headerView.getSaveTextView() != null)
		{
			headerView.getSaveTextView()
					.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View paramView)
						{
							onSave();
						}
					});
		}
	}

	private int indexOfValue(String value, String[] range)
	{
		// Null or empty input selects the middle entry, as does a value not found in the range.
		if (value == null || value.equals(""))
		{
			return range.length / 2;
		}
		for (int i = 0; i < range.length; i++)
		{
			if (value.equals(range[i]))
			{
				return i;
			}
		}
		return range.length / 2;
	}

	private void initWheels()
	{
		try
		{
			// Defaults kept when the height is not positive; a null height throws on unboxing
			// inside the try, which also leaves these defaults.
			this.heightInteger = "160";
			this.heightDecimal = "0";

			if (this.height > 0)
			{
				String height = String.valueOf(this.height);
				if (height.contains("."))
				{
					// The float's text is split at the point, e.g. 170.5 gives "170" and "5"; a
					// second digit, as in 170.25, gives "25", which exceeds 9 and becomes "0".
					String[] arr = height.split("\\.");
					String interger = arr[0]; // 192
					String decimal = arr[1]; // 3
					if (interger == null || interger.equals(""))
					{
						interger = "160";
					}
					if (decimal == null || decimal.equals("") || Float.valueOf(decimal) < 0 || Float.valueOf(decimal) > 9)
					{
						decimal = "0";
					}
					this.heightInteger = interger;
					this.heightDecimal = decimal;
				}
				else
				{
					this.heightInteger = height;
					this.heightDecimal = "0";
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		this.leftWheel = (WheelView) findViewById(R.id.pop_wv_left);
		this.rightWheel = (WheelView) findViewById(R.id.pop_wv_right);

		this.leftWheel.setAdapter(this.integerRange);
		// An integer outside 60..250, such as "300", shows "155" on the wheel. heightInteger is
		// set to the shown value so both agree.
		int leftIndex = indexOfValue(this.heightInteger, this.integerRange);
		this.leftWheel.setCurrentItem(leftIndex);
		this.heightInteger = this.integerRange[leftIndex];

		this.leftWheel.addChangingListener(new WheelView.OnWheelChangedListener()
		{
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				HeightDialog.this.heightInteger = HeightDialog.this.integerRange[newValue];
			}
		});

		this.rightWheel.setAdapter(this.decimalRange);

		if (showUnitLabel)
		{
			this.rightWheel.setLabel("厘米");
			this.rightWheel.setFistLabel(".");
		}

		this.rightWheel.setCurrentItem(indexOfValue(this.heightDecimal, this.decimalRange));
		this.rightWheel.addChangingListener(new WheelView.OnWheelChangedListener()
		{
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				HeightDialog.this.heightDecimal = HeightDialog.this.decimalRange[newValue];
			}
		});
	}

	private void onCancel()
	{
		// Dismisses first, then notifies with which set to 0; the listener receives this dialog
		// and can read the selected parts.
		dismiss();
		if (this.cancelListener != null)
		{
			this.cancelListener.onClick(this, 0);
		}
	}

	private void onSave()
	{
		dismiss();
		if (this.saveListener != null)
		{
			this.saveListener.onClick(this, 0);
		}
	}

	private void fillValues()
	{
		// 191 entries hold "60" through "250", so index i shows i + 60.
		this.integerRange = new String[191];

		for (int i = 0; i < this.integerRange.length; i++)
		{
			this.integerRange[i] = String.valueOf(i + 60);
		}

		this.decimalRange = new String[10];

		for (int i = 0; i < this.decimalRange.length; i++)
		{
			this.decimalRange[i] = String.valueOf(i);
		}
	}

	/**
	 * Returns the whole part as text, e.g. "170"; getDecimalPart supplies the single digit after
	 * the point.
	 */
	public String getIntegerPart()
	{
		return heightInteger;
	}

	public String getDecimalPart()
	{
		return heightDecimal;
	}

	public WheelView getLeftWheel()
	{
		return leftWheel;
	}

	public WheelView getRightWheel()
	{
		return rightWheel;
	}

	public void setCancelListener(DialogInterface.OnClickListener cancelListener)
	{
		this.cancelListener = cancelListener;
	}

	public void setSaveListener(DialogInterface.OnClickListener saveListener)
	{
		this.saveListener = saveListener;
	}

	/**
	 * Needs headerView, which bindHeader sets during initView, so call this after the view is
	 * built; the listener is stored even when there is no save text view.
	 */
	public void setSaveButton(String label, DialogInterface.OnClickListener saveListener)
	{
		if (headerView.getSaveTextView() != null)
		{
			headerView.getSaveTextView().setText(label);
		}
		this.saveListener = saveListener;
	}
}
