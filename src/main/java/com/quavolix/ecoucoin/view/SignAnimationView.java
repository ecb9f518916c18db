/*
 * Draws a horizontal line followed by a check bitmap, with a score text centred on the bitmap and,
 * optionally, a day count and mark below it. drawType selects a grey normal look, an orange
 * pressed look, or an animating look. The animating look paints the orange state first, then clips
 * to the region right of the current progress and paints the grey state over it, so orange spreads
 * left to right as setProgress animates progress. initResources decodes the bitmaps and measures
 * the text once. The setters recompute text positions and invalidate, and onMeasure forces an
 * exact size. Every method except the constructors first offers the call to quickRedirect.
 */
package com.quavolix.ecoucoin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quavolix.ecoucoin.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.core.DeviceUtils;
import com.nineoldandroids.animation.ValueAnimator;

public class SignAnimationView extends View {

	/**
	 * Shared by all instances. When it is non-null and PatchProxy.isSupport accepts a method's id,
	 * the call is dispatched through PatchProxy and that method's own body is skipped.
	 */
	public static ChangeQuickRedirect quickRedirect;
	private Bitmap pressedBgBitmap;
	private Bitmap pressedBitmap;
	private Bitmap normalBgBitmap;
	private Bitmap normalBitmap;
	private Bitmap normalMarkBitmap;
	private Bitmap pressedMarkBitmap;
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_PRESSED = 1;
	public static final int TYPE_ANIMATING = 2;
	/**
	 * One of the TYPE_* constants. Any other value makes onDraw draw nothing of its own.
	 */
	public int drawType = 0;
	public boolean drawDay = false;
	/**
	 * Width of the line segment left of the check bitmap. It starts as the pressed background
	 * bitmap's width and can be replaced by setLineWidth.
	 */
	private int bgWidth;
	private int bgHeight;
	private float dayTextSize = 40;
	private float scoreTextSize = 40;
	private int pressedWidth;
	private int pressedHeight;
	private int markWidth;
	private int markHeight;
	private String orangeColor = "#ff8600";
	private String grayColor = "#a09a95";
	private String lightColor = "#efe9e5";
	private Paint orangeTextPaint;
	private Paint grayTextPaint;
	private Paint grayScorePaint;
	private Paint orangeScorePaint;
	private Paint lightLinePaint;
	private Paint orangeLinePaint;
	private int dayCount = 10;
	private String dayTitle = "";
	private int dayTitleX;
	private int dayTitleY;
	private int totalWidth;
	private Rect dayTitleBounds;
	private Rect scoreTitleBounds;
	private int dayTitleWidth;
	private int dayTitleHeight;
	private String scoreTitle = "+1";
	private int scoreHeight;
	private int scoreWidth;
	private int scoreX;
	private int scoreY;
	/**
	 * progress moves from 0 towards maxProgress. The update listener detaches itself only when the
	 * animated value equals maxProgress exactly.
	 */
	private int maxProgress = 100;
	private int progress = 0;
	public static final long ANIMATION_DURATION = 3000;
	private ValueAnimator animator;

	public SignAnimationView(Context context) {
		super(context);
		initResources(context);
	}

	public SignAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources(context);
	}

	public SignAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources(context);
	}

	private void initResources(Context context) {
		if (quickRedirect != null && PatchProxy.isSupport(new Object[] { context }, this, quickRedirect, false, 730)) {
			PatchProxy.accessDispatchVoid(new Object[] { context }, this, quickRedirect, false, 730);
			return;
		}
		// Skips everything when the bitmaps are already decoded.
		if (pressedBgBitmap == null) {
			this.scoreTextSize = DeviceUtils.dip2px(context, 13.0F);
			this.dayTextSize = DeviceUtils.dip2px(context, 12.0F);
			this.orangeTextPaint = new Paint();
			this.orangeTextPaint.setAntiAlias(true);
			this.orangeTextPaint.setTextSize(dayTextSize);
			this.orangeTextPaint.setColor(Color.parseColor(orangeColor));

			this.grayTextPaint = new Paint();
			this.grayTextPaint.setAntiAlias(true);
			this.grayTextPaint.setTextSize(dayTextSize);
			this.grayTextPaint.setColor(Color.parseColor(grayColor));

			this.orangeLinePaint = new Paint();
			this.orangeLinePaint.setAntiAlias(true);
			this.orangeLinePaint.setTextSize(dayTextSize);
			this.orangeLinePaint.setColor(Color.parseColor(orangeColor));
			this.orangeLinePaint.setStrokeWidth(DeviceUtils.dip2px(context, 2.0F));

			this.lightLinePaint = new Paint();
			this.lightLinePaint.setAntiAlias(true);
			this.lightLinePaint.setTextSize(dayTextSize);
			this.lightLinePaint.setColor(Color.parseColor(lightColor));
			this.lightLinePaint.setStrokeWidth(DeviceUtils.dip2px(context, 2.0F));

			this.grayScorePaint = new Paint();
			this.grayScorePaint.setAntiAlias(true);
			this.grayScorePaint.setTextSize(scoreTextSize);
			this.grayScorePaint.setColor(Color.parseColor(grayColor));

			this.orangeScorePaint = new Paint();
			this.orangeScorePaint.setAntiAlias(true);
			this.orangeScorePaint.setTextSize(scoreTextSize);
			this.orangeScorePaint.setColor(Color.parseColor(orangeColor));
			pressedBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_pressedbg);
			normalBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_normalbg);
			pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_pressed);
			normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_normal);
			normalMarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_normalmark);
			pressedMarkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_pressedmark);
			// All geometry comes from the pressed bitmaps. The normal bitmaps are drawn at the
			// same offsets.
			bgWidth = pressedBgBitmap.getWidth();
			bgHeight = pressedBgBitmap.getHeight();
			markWidth = pressedMarkBitmap.getWidth();
			markHeight = pressedMarkBitmap.getHeight();
			pressedWidth = pressedBitmap.getWidth();
			pressedHeight = pressedBitmap.getHeight();
			// Provisional value; setDayTitle() adds the text height.
			dayTitleY = pressedHeight + markHeight + 10;
			totalWidth = bgWidth + pressedWidth;
			dayTitleBounds = new Rect();
			scoreTitleBounds = new Rect();
			// Must run last, because both setters measure with the paints and position text from
			// pressedWidth and bgWidth set above.
			setDayTitle(dayCount);
			setScoreTitle(scoreTitle);
		}

	}

	public void setLineWidth(int lineWidth) {
		if (quickRedirect != null && PatchProxy.isSupport(new Object[] { lineWidth }, this, quickRedirect, false, 731)) {
			PatchProxy.accessDispatchVoid(new Object[] { lineWidth }, this, quickRedirect, false, 731);
			return;
		}
		// Only the line part changes; the check bitmap keeps its size. Title positions are
		// recomputed for the new width and a new layout pass is requested.
		bgWidth = lineWidth;
		totalWidth = bgWidth + pressedWidth;
		// Re-centres the day title under the check bitmap now that it starts at the new bgWidth.
		this.dayTitleX = (pressedWidth - dayTitleWidth) / 2 + bgWidth;
		setScoreTitle(scoreTitle);
		requestLayout();
		invalidate();
	}

	public void setDayTitle(int dayCount) {
		if (quickRedirect != null && PatchProxy.isSupport(new Object[] { dayCount }, this, quickRedirect, false, 732)) {
			PatchProxy.accessDispatchVoid(new Object[] { dayCount }, this, quickRedirect, false, 732);
			return;
		}
		// With paint width 20, pressedWidth 60 and bgWidth 100, dayTitleX = (60 - 20) / 2 + 100 =
		// 120.
		this.dayTitle = dayCount + "天";
		this.orangeTextPaint.getTextBounds(dayTitle, 0, dayTitle.length(), dayTitleBounds);
		this.dayTitleWidth = dayTitleBounds.width();
		this.dayTitleHeight = dayTitleBounds.height();
		this.dayTitleX = (pressedWidth - dayTitleWidth) / 2 + bgWidth;
		// drawText positions by baseline, so the text height is added to place it below the mark
		// with a 10 px gap.
		this.dayTitleY = pressedHeight + markHeight + 10 + dayTitleHeight;
		invalidate();
	}

	public void setScoreTitle(String scoreTitle) {
		if (quickRedirect != null && PatchProxy.isSupport(new Object[] { scoreTitle }, this, quickRedirect, false, 733)) {
			PatchProxy.accessDispatchVoid(new Object[] { scoreTitle }, this, quickRedirect, false, 733);
			return;
		}
		this.scoreTitle = scoreTitle;
		this.grayScorePaint.getTextBounds(this.scoreTitle, 0, this.scoreTitle.length(), scoreTitleBounds);
		this.scoreWidth = scoreTitleBounds.width();
		this.scoreHeight = scoreTitleBounds.height();
		// Centres the score horizontally on the bitmap, shifted 3 px left. The baseline centres it
		// vertically: pressedHeight 60 and text height 16 give 22 + 16 = 38.
		this.scoreX = (pressedWidth - scoreWidth) / 2 + bgWidth - 3;
		this.scoreY = (pressedHeight - scoreHeight) / 2 + scoreHeight;
		invalidate();
	}

	public void setProgress(int dstProgress) {
		if (quickRedirect != null && PatchProxy.isSupport(new Object[] { dstProgress }, this, quickRedirect, false, 734)) {
			PatchProxy.accessDispatchVoid(new Object[] { dstProgress }, this, quickRedirect, false, 734);
			return;
		}
		// Animates from the current progress, so repeated calls continue from wherever the
		// previous animation left progress. An earlier animator still running is cancelled.
		if (animator != null) {
			animator.cancel();
		}
		// Starts from the current progress. dstProgress is not clamped to maxProgress.
		animator = ValueAnimator.ofInt(progress, dstProgress);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (quickRedirect != null && PatchProxy.isSupport(new Object[] { animation }, this, quickRedirect, false, 729)) {
					PatchProxy.accessDispatchVoid(new Object[] { animation }, this, quickRedirect, false, 729);
					return;
				}
				// Each frame stores the value and redraws, so onDraw reads the animated progress.
				progress = (Integer) animation.getAnimatedValue();
				invalidate();
				if (progress == maxProgress) {
					animation.removeUpdateListener(this);
				}
			}
		});
		animator.setDuration(ANIMATION_DURATION);
		// Takes 3 s and slows towards the target.
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}

	public void setTypeDraw(int type) {
		if (quickRedirect != null && PatchProxy.isSupport(new Object[] { type }, this, quickRedirect, false, 735)) {
			PatchProxy.accessDispatchVoid(new Object[] { type }, this, quickRedirect, false, 735);
			return;
		}
		// Changing to TYPE_ANIMATING does not start an animation by itself; setProgress does.
		drawType = type;
		invalidate();
	}

	public void setIsDrawDay(boolean isDraw) {
		if (quickRedirect != null && PatchProxy.isSupport(new Object[] { isDraw }, this, quickRedirect, false, 736)) {
			PatchProxy.accessDispatchVoid(new Object[] { isDraw }, this, quickRedirect, false, 736);
			return;
		}
		drawDay = isDraw;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (quickRedirect != null && PatchProxy.isSupport(new Object[] { canvas }, this, quickRedirect, false, 737)) {
			PatchProxy.accessDispatchVoid(new Object[] { canvas }, this, quickRedirect, false, 737);
			return;
		}
		super.onDraw(canvas);
		if (drawType == TYPE_NORMAL) {
			// Grey state: the normal bitmap, a light line, and grey score and day text.
			canvas.drawBitmap(normalBitmap, bgWidth, 0, grayTextPaint);
			canvas.drawLine(0, pressedHeight / 2, bgWidth, pressedHeight / 2, lightLinePaint);
			canvas.drawText(scoreTitle, scoreX, scoreY, grayScorePaint);
			if (drawDay) {
				canvas.drawText(dayTitle, dayTitleX, dayTitleY, grayTextPaint);
				canvas.drawBitmap(normalMarkBitmap, (pressedWidth - markWidth) / 2 + bgWidth, pressedHeight + 5, grayTextPaint);
			}

		} else if (drawType == TYPE_PRESSED) {
			canvas.drawLine(0, pressedHeight / 2, bgWidth, pressedHeight / 2, orangeLinePaint);
			canvas.drawBitmap(pressedBitmap, bgWidth, 0, orangeTextPaint);
			canvas.drawText(scoreTitle, scoreX, scoreY, orangeScorePaint);
			if (drawDay) {
				canvas.drawText(dayTitle, dayTitleX, dayTitleY, orangeTextPaint);
				canvas.drawBitmap(pressedMarkBitmap, (pressedWidth - markWidth) / 2 + bgWidth, pressedHeight + 5, orangeTextPaint);
			}

		} else if (drawType == TYPE_ANIMATING) {
			canvas.drawLine(0, pressedHeight / 2, bgWidth, pressedHeight / 2, orangeLinePaint);
			canvas.drawBitmap(pressedBitmap, bgWidth, 2, orangeTextPaint);
			canvas.drawText(scoreTitle, scoreX, scoreY, orangeScorePaint);
			// Maps progress to an x position. With totalWidth 160 and progress 50, clipX is about
			// 80; at progress 100 it reaches totalWidth. The epsilon keeps the divisor nonzero.
			int clipX = (int) (totalWidth * ((float) progress / (maxProgress + 1e-6f)));
			// The day text and mark appear only after progress reaches pressedWidth -
			// dayTitleWidth + bgWidth, e.g. 60 - 20 + 100 = 140.
			if (clipX >= pressedWidth - dayTitleWidth + bgWidth) {
				canvas.drawText(dayTitle, dayTitleX, dayTitleY, orangeTextPaint);
				canvas.drawBitmap(pressedMarkBitmap, (pressedWidth - markWidth) / 2 + bgWidth, pressedHeight + 5, orangeTextPaint);
			}

			// the normal (grey) state is drawn over the part the progress has not reached yet
			canvas.clipRect(clipX, 0, totalWidth, dayTitleY+10);
			canvas.drawBitmap(normalBitmap, bgWidth, 0, orangeTextPaint);
			canvas.drawText(scoreTitle, scoreX, scoreY, grayScorePaint);
			canvas.drawLine(0, pressedHeight / 2, bgWidth, pressedHeight / 2, lightLinePaint);
			// The grey copy covers only the part of the day text and mark that lies right of
			// clipX.
			if (clipX >= pressedWidth - dayTitleWidth + bgWidth) {
				canvas.drawBitmap(normalMarkBitmap, (pressedWidth - markWidth) / 2 + bgWidth, pressedHeight + 5, orangeTextPaint);
				canvas.drawText(dayTitle, dayTitleX, dayTitleY, grayTextPaint);
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (quickRedirect != null && PatchProxy.isSupport(new Object[] { widthMeasureSpec, heightMeasureSpec }, this, quickRedirect, false, 738)) {
			PatchProxy.accessDispatchVoid(new Object[] { widthMeasureSpec, heightMeasureSpec }, this, quickRedirect, false, 738);
			return;
		}
		// Ignores the parent's specs and always measures exactly totalWidth by dayTitleY + 10.
		super.onMeasure(MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dayTitleY + 10, MeasureSpec.EXACTLY));
	}

}
