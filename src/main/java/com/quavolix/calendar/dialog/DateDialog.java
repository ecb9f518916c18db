/*
 * Shows a bottom dialog with three wheels for year, month and day, limited to a range from a start
 * date to an end date. Each constructor stores the current, start and end dates as year, 1-based
 * month and day fields, then setupWheels fills the year wheel, which cascades into the month wheel
 * and then the day wheel. While a wheel moves, its changing listener only records the selected
 * value; when scrolling stops, the dependent wheels are rebuilt and onDateChanged reports the
 * date. On dismissal onDateResult reports the final date and whether save was tapped, and
 * subclasses supply both callbacks.
 */
package com.quavolix.calendar.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.velmefen.seeyou.ui.view.picker.CustomPickerHeaderView;
import com.quavolix.calendar.util.DateTimeUtils;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.oblatia.period.base.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class DateDialog extends BaseBottomDialog
{
	/**
	 * Values behind each wheel, rebuilt whenever a wheel's range changes; the int and label arrays
	 * share indexes, so wheel position i maps to years[i], months[i] or days[i].
	 */
	public int[] years;
	public int[] months;
	public int[] days;
	public String[] yearsStr;
	public String[] monthsStr;
	public String[] daysStr;
	private WheelView yearParam;
	private WheelView monthParam;
	private WheelView dayParam;

	private CustomPickerHeaderView headerView;

	/**
	 * Set only by the save and cancel buttons; the dismiss listener reads it to tell a save apart
	 * from any other dismissal.
	 */
	private boolean saveClicked = false;

	/**
	 * The selected date with a 1-based month; every constructor overwrites these initial values
	 * before the wheels are built.
	 */
	private int currentYear = 2013;
	private int currentMonth = 8;
	private int currentDay = 1;

	private boolean showFullYears = true;

	/**
	 * Inclusive bounds of the selectable range with 1-based months, set by initFromArgs or
	 * initDate before setupWheels reads them; startYear's initial 1900 is overwritten the same
	 * way.
	 */
	private int startMonth, startDay, endYear, endMonth, endDay;

	private int startYear = 1900;

	@Override
	public int getLayoutId()
	{
		return R.layout.dialog_layout_date_picker;
	}

	@Override
	public View getRootLayout()
	{
		return findViewById(R.id.rootView);
	}

	@Override
	public void initView(Object... paramArgs)
	{
		headerView = (CustomPickerHeaderView) findViewById(R.id.picker_header);
	}

	@Override
	public void initData(Object... args)
	{

	}

	/**
	 * init wheel view
	 * args: year, month, day, [showFull], [startYear, startMonth, startDay], [endCal]
	 */
	@Deprecated
	private void initFromArgs(Object... args)
	{
		// Called with three arguments, showFullYears keeps its true initial value, so the range
		// becomes 1990-01-01 through January 1 twenty years after the current year; passing false
		// ends the range today.
		currentYear = (Integer) args[0]; // 设置要显示的年
		currentMonth = (Integer) args[1]; // 设置要显示的月
		currentDay = (Integer) args[2]; // 设置要显示的日

		if (args.length > 3)
		{
			showFullYears = (Boolean) args[3];
		}
		if (args.length > 4)
		{
			startYear = (Integer) args[4];
			startMonth = (Integer) args[5];
			startDay = (Integer) args[6];
		}
		else
		{
			startYear = 1990;
			startMonth = 1;
			startDay = 1;
		}

		Calendar cal;
		if (args.length == 8)
		{
			cal = (Calendar) args[7];
		}
		else
		{
			cal = Calendar.getInstance();
			// When showFullYears is set, this also replaces any start date passed in args with
			// 1990-01-01.
			if (showFullYears)
			{
				startYear = 1990;
				startMonth = 1;
				startDay = 1;

				// Calendar month 0 is January, so the end becomes January 1 twenty years ahead;
				// endMonth below adds 1 to return to 1-based.
				cal.set(cal.get(Calendar.YEAR) + 20, 0, 1);
			}

		}
		endYear = cal.get(Calendar.YEAR);
		endMonth = cal.get(Calendar.MONTH) + 1;
		endDay = cal.get(Calendar.DAY_OF_MONTH);

		setupWheels();
	}

	/**
	 * 初始化wheel view
	 */
	private void setupWheels()
	{
		// These three ids feed the year, month and day wheels in that order.
		yearParam = (WheelView) findViewById(R.id.pop_wv_day);
		monthParam = (WheelView) findViewById(R.id.pop_wv_hour);
		dayParam = (WheelView) findViewById(R.id.pop_wv_minute);

		yearParam.setCyclic(false);
		monthParam.setCyclic(false);
		dayParam.setCyclic(false);

		int color = SkinManager.getInstance().getColor(R.color.black_a);
		yearParam.setTextSelectorColor(color);
		monthParam.setTextSelectorColor(color);
		dayParam.setTextSelectorColor(color);

		// Building the years cascades through setMonths and setDays, so all wheels and current
		// fields agree before the listeners are attached; bindListeners also needs headerView from
		// initView.
		setYears(endYear);
		bindListeners(); // 各View的点击监听
	}

	private void initDate(Calendar currentDate, Calendar minDate, Calendar maxDate)
	{
		// Null arguments fall back to now, 1990-01-01 and December 31 twenty years ahead;
		// GregorianCalendar months are 0-based, so (1990, 0, 1) is January 1.
		Calendar current = currentDate == null ? Calendar.getInstance() : currentDate;

		currentYear = yearOf(current);
		currentMonth = monthOf(current);
		currentDay = dayOf(current);

		Calendar min = minDate == null ? new GregorianCalendar(1990, 0, 1) : minDate;

		startYear = yearOf(min);
		startMonth = monthOf(min);
		startDay = dayOf(min);

		Calendar max = maxDate == null ? initDefaultMaxDate() : maxDate;

		endYear = yearOf(max);
		endMonth = monthOf(max);
		endDay = dayOf(max);

		// A current date that DateTimeUtils.isInRange rejects is replaced by the start date, so
		// the wheels open on the earliest selectable day.
		if (!isDateInRange(current, min, max))
		{
			currentYear = startYear;
			currentMonth = startMonth;
			currentDay = startDay;
		}

		setupWheels();
	}

	private Calendar initDefaultMaxDate()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR) + 20, Calendar.DECEMBER, 31);
		return calendar;
	}

	// number of days in the given month (month is 1-based)
	private int daysInMonth(int year, int month)
	{
		// Setting day 1 and rolling DAY_OF_MONTH back by one wraps within the same month to its
		// last day without changing the month, e.g. year 2024, month 2 gives February 29 and
		// returns 29.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.roll(Calendar.DAY_OF_MONTH, -1);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	private int yearOf(Calendar date)
	{
		return date.get(Calendar.YEAR);
	}

	private int monthOf(Calendar date)
	{
		return date.get(Calendar.MONTH) + 1;
	}

	private int dayOf(Calendar date)
	{
		return date.get(Calendar.DAY_OF_MONTH);
	}

	private void setYears(int year)
	{
		try
		{
			// One entry per year from startYear to the given year inclusive, e.g. 1990 to 2045
			// gives 56; a negative count is clamped to zero so the arrays can still be allocated.
			int count = year - startYear + 1;
			if (count < 0)
				count = 0;
			years = new int[count];
			yearsStr = new String[count];
			for (int i = 0; i < count; i++)
			{
				int val = startYear + i;
				years[i] = val;
				yearsStr[i] = val + "年";
			}
			yearParam.setAdapter(yearsStr);
			// If currentYear is not in the list, the middle year is chosen and written back so
			// currentYear matches the wheel.
			int index = indexOfValue(currentYear, years);
			currentYear = years[index];
			yearParam.setCurrentItem(index);
			setMonths(currentYear);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private boolean isDateInRange(Calendar target, Calendar start, Calendar end)
	{
		return DateTimeUtils.isInRange(target, start, end);
	}

	private void setDays(int year, int month)
	{
		// The month is clamped into the range only for computing the day list; currentMonth itself
		// is not changed here.
		if (year == startYear && month < startMonth)
		{
			month = startMonth;
		}
		else if (year == endYear && month > endMonth)
		{
			month = endMonth;
		}
		int count = daysInMonth(year, month);
		int startDate = 1;

		// A range inside one month lists startDay to endDay, the start month lists startDay to
		// month end, the end month lists 1 to endDay, any other month every day; e.g. a start of
		// 1990-01-15 in January 1990 gives 31 - 15 + 1 = 17 days, 15 to 31.
		if (year == startYear && month == startMonth && year == endYear && month == endMonth)
		{
			startDate = startDay;
			count = endDay - startDay + 1;
		}
		else if (year == startYear && month == startMonth)
		{
			startDate = startDay;
			count = count - startDay + 1;
		}
		else if (year == endYear && month == endMonth)
		{
			count = endDay;
		}

		days = new int[count];
		daysStr = new String[count];
		for (int i = 0; i < count; i++)
		{
			int val = startDate + i;
			days[i] = val;
			daysStr[i] = val + "日";
		}
		dayParam.setAdapter(daysStr);
		// A day missing from the new list, such as 31 after moving to a 30-day month, falls to the
		// middle index 15 and becomes day 16.
		int index = indexOfValue(currentDay, days);
		currentDay = days[index];
		dayParam.setCurrentItem(index);
	}

	private void setMonths(int year) // 1,2,3,4,5,6,7,8,9,10,11,12
	{
		int month;
		int startFrom = 1; // 起始月份
		// Months run from startMonth in the start year and up to endMonth in the end year, e.g. a
		// start month of 3 gives 12 - 3 + 1 = 10 entries, 3 to 12; other years get all twelve.
		if (year == startYear && year == endYear)
		{
			month = endMonth - startMonth + 1;
			startFrom = startMonth;
		}
		else if (year == startYear)
		{
			month = 12 - startMonth + 1;
			startFrom = startMonth;
		}
		else if (year == endYear)
		{
			month = endMonth;
		}
		else
		{
			month = 12;
		}
		months = new int[month];
		monthsStr = new String[month];
		for (int i = 0; i < month; i++)
		{
			int val = startFrom + i;
			months[i] = val;
			monthsStr[i] = val + "月";
		}
		monthParam.setAdapter(monthsStr);
		int index = indexOfValue(currentMonth, months);
		currentMonth = months[index];
		monthParam.setCurrentItem(index);
		// Passes currentYear rather than the parameter; both callers, setYears and the year scroll
		// listener, pass currentYear, so the two agree.
		setDays(currentYear, currentMonth);
	}

	private int indexOfValue(int value, int[] values)
	{
		for (int i = 0; i < values.length; i++)
		{
			if (value == values[i])
			{
				return i;
			}
		}
		// Falls back to the middle index when the value is absent, so callers never get -1.
		return values.length / 2;
	}

	/**
	 * Called from the dismiss listener, with isSave true only after the save button was tapped;
	 * the current date is passed in either case.
	 */
	public abstract void onDateResult(boolean isSave, int year, int month, int day);

	/**
	 * Called when any wheel stops scrolling, after the wheels that depend on it have been rebuilt.
	 */
	public abstract void onDateChanged(int year, int month, int day);

	private void bindListeners()
	{

		if (headerView.getCancelTextView() != null)
		{
			headerView.getCancelTextView()
					.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View paramView)
						{
							saveClicked = false;
							dismissSafely();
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
							saveClicked = true;
							dismissSafely();
						}
					});
		}

		setOnDismissListener(new OnDismissListener()
		{

			@Override
			public void onDismiss(DialogInterface paramDialogInterface)
			{
				if (saveClicked)
				{
					onDateResult(true, currentYear, currentMonth, currentDay);
				}
				else
				{
					onDateResult(false, currentYear, currentMonth, currentDay);
				}
			}
		});

		yearParam.addChangingListener(new WheelView.OnWheelChangedListener()
		{

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				// Only records the new year while the wheel moves; months and days are rebuilt
				// once scrolling finishes.
				currentYear = years[newValue];
			}

		});
		yearParam.setOnScrollListener(new WheelView.OnWheelScrollListener()
		{

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				// Rebuilding months also rebuilds days and may move currentMonth and currentDay to
				// the middle of their lists, so the reported date includes those adjustments.
				setMonths(currentYear);
				onDateChanged(currentYear, currentMonth, currentDay);
			}

			@Override
			public void onScrollingStarted(WheelView wheel)
			{
			}
		});
		monthParam.addChangingListener(new WheelView.OnWheelChangedListener()
		{

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				currentMonth = months[newValue];
			}
		});
		monthParam.setOnScrollListener(new WheelView.OnWheelScrollListener()
		{

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				// A month change rebuilds only the day list; the year wheel is left as it is.
				setDays(currentYear, currentMonth);
				onDateChanged(currentYear, currentMonth, currentDay);
			}

			@Override
			public void onScrollingStarted(WheelView wheel)
			{
			}
		});

		dayParam.addChangingListener(new WheelView.OnWheelChangedListener()
		{

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				currentDay = days[newValue];
			}
		});
		dayParam.setOnScrollListener(new WheelView.OnWheelScrollListener()
		{

			@Override
			public void onScrollingFinished(WheelView wheel)
			{
				onDateChanged(currentYear, currentMonth, currentDay);
			}

			@Override
			public void onScrollingStarted(WheelView wheel)
			{

			}
		});
	}

	/**
	 * Catches and logs any exception from dismiss so the header buttons do not propagate it.
	 */
	public void dismissSafely()
	{
		try
		{
			dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * @param title need title
	 */
	@Override
	public void setTitle(CharSequence title)
	{
		// Null or empty titles are ignored, so the layout's own title stays; the chained
		// constructors pass "" and rely on this.
		if (headerView.getTitleTextView() != null && !TextUtils.isEmpty(title))
		{
			headerView.getTitleTextView().setText(title);
		}
	}

	/**
	 * @param size title text size in pixels
	 */
	public void setTitleTextSize(float size)
	{
		if (headerView.getTitleTextView() != null)
		{
			headerView.getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	@Deprecated
	public DateDialog(Activity activity, int year, int month, int day)
	{
		// Delegates with showFullYears false, so the range ends today rather than twenty years
		// ahead.
		this(activity, year, month, day, false);
	}

	@Deprecated
	public DateDialog(Activity activity, int year, int month, int day, String title)
	{
		super(activity);
		initFromArgs(year, month, day);
		if (!TextUtils.isEmpty(title) && headerView != null)
		{
			if (headerView.getTitleTextView() != null)
			{
				headerView.getTitleTextView().setText(title);
			}
		}
	}

	@Deprecated
	public DateDialog(Activity activity, int year, int month, int day, boolean showFullYears)
	{
		this(activity, year, month, day, -1, showFullYears);
	}

	@Deprecated
	@SuppressLint("SetTextI18n")
	public DateDialog(Activity activity, int year, int month, int day, int titleResId, boolean showFullYears)
	{
		super(activity);
		initFromArgs(year, month, day, showFullYears);
		// A titleResId of -1 means no title; otherwise the resource text is shown after a fixed
		// prefix.
		if (titleResId != -1 && headerView != null)
		{
			if (headerView.getTitleTextView() != null)
			{
				headerView.getTitleTextView().setText("选择" + activity.getString(titleResId));
			}
		}
	}

	@Deprecated
	public DateDialog(Activity activity, int year, int month, int day, int titleResId, boolean showFullYears, int startYear, int startMonth, int startDay)
	{
		super(activity);
		// With showFullYears false the given start date is kept and the range ends today.
		initFromArgs(year, month, day, showFullYears, startYear, startMonth, startDay);
		if (titleResId != -1 && headerView != null)
		{
			if (headerView.getTitleTextView() != null)
			{
				headerView.getTitleTextView().setText(titleResId);
			}
		}
	}

	@Deprecated
	public DateDialog(Activity activity, int year, int month, int day, String title, boolean showFullYears, int startYear, int startMonth, int startDay)
	{
		super(activity);
		initFromArgs(year, month, day, showFullYears, startYear, startMonth, startDay);
		if (title != null && headerView != null)
		{
			if (headerView.getTitleTextView() != null)
			{
				headerView.getTitleTextView().setText(title);
			}
		}
	}

	public DateDialog(Activity activity)
	{
		// Each shorter constructor passes null or "" for what it lacks, and initDate and setTitle
		// turn those into their defaults.
		this(activity, null);
	}

	public DateDialog(Activity activity, Calendar date)
	{
		this(activity, date, "");
	}

	public DateDialog(Activity activity, Calendar date, String title)
	{
		this(activity, date, title, null);
	}

	public DateDialog(Activity activity, Calendar date, String title, Calendar minDate)
	{
		this(activity, date, title, minDate, null);
	}

	public DateDialog(Activity activity, Calendar date, String title, Calendar minDate, Calendar maxDate)
	{
		super(activity);
		// initDate builds the wheels and attaches the listeners; the title is set afterwards on
		// the header that initView found.
		initDate(date, minDate, maxDate);
		setTitle(title);
	}

}
