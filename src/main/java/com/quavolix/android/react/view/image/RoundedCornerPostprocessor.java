/*
 * Rounds the corners of a bitmap as an image pipeline postprocessor. Callers set per-corner radii,
 * a fallback radius and a scale type. process() resolves the four radii with fillRadii. If any
 * radius is non-zero, getRadii maps them into bitmap space, and the source is painted through a
 * shader inside a rounded path. Otherwise the bitmap goes to the base class processing.
 */
package com.quavolix.android.react.view.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.react.uimanager.FloatUtil;
import com.facebook.react.views.image.ImageResizeMode;
import com.facebook.yoga.YogaConstants;

import javax.annotation.Nullable;

/**
 * 自定义圆角
 */
public class RoundedCornerPostprocessor extends BasePostprocessor {

	/**
	 * One array shared by every instance and overwritten on each getCornerRadii call, so callers
	 * must read or copy the result before the next call; process() uses its own local array
	 * instead.
	 */
	private static float[] cornerRadiiBuffer = new float[4];

	/**
	 * 默认圆角
	 */
	private float defaultRadius;
	@Nullable
	private float[] cornerRadii;

	private ScalingUtils.ScaleType scaleType = ImageResizeMode.defaultValue();

	/**
	 * Each corner is resolved on its own: its cornerRadii entry wins unless the array is null or
	 * that entry is Yoga-undefined, then defaultRadius is used, or 0 if that is undefined; e.g.
	 * {8, undefined, 0, undefined} with defaultRadius 4 gives {8, 4, 0, 4}.
	 */
	private void fillRadii(float[] radiiArray) {
		float backupRadius = YogaConstants.isUndefined(defaultRadius) ? 0 : defaultRadius;
		radiiArray[0] =
			((cornerRadii == null) || YogaConstants.isUndefined(cornerRadii[0]))
				? backupRadius
				: cornerRadii[0];
		radiiArray[1] =
			((cornerRadii == null) || YogaConstants.isUndefined(cornerRadii[1]))
				? backupRadius
				: cornerRadii[1];
		radiiArray[2] =
			((cornerRadii == null) || YogaConstants.isUndefined(cornerRadii[2]))
				? backupRadius
				: cornerRadii[2];
		radiiArray[3] =
			((cornerRadii == null) || YogaConstants.isUndefined(cornerRadii[3]))
				? backupRadius
				: cornerRadii[3];
	}


	public float[] getCornerRadii() {
		fillRadii(cornerRadiiBuffer);
		return cornerRadiiBuffer;
	}

	public void setCornerRadii(@Nullable float[] borderRadius) {
		cornerRadii = borderRadius;
	}

	public void setDefaultRadius(float defaultRadius) {
		this.defaultRadius = defaultRadius;
	}

	/**
	 * 设置缩放方式
	 * @param scaleType
	 */
	public void setScaleType(ScalingUtils.ScaleType scaleType) {
		this.scaleType = scaleType;
	}


	/**
	 * Builds the scale type's transform for a parent rect the size of the bitmap and applies its
	 * inverse to each radius, so a transform that doubles size turns radius 10 into 5; each result
	 * fills both x and y slots in the 8-value order Path.addRoundRect reads.
	 */
	void getRadii(Bitmap inBitmap, float[] roundingRadii, float[] scaledRoundingRadii) {
		Matrix scaleMatrix = new Matrix();
		Matrix inverseMatrix = new Matrix();
		scaleType.getTransform(
			scaleMatrix,
			new Rect(0, 0, inBitmap.getWidth(), inBitmap.getHeight()),
			inBitmap.getWidth(),
			inBitmap.getHeight(),
			0.0f,
			0.0f);
		scaleMatrix.invert(inverseMatrix);
		scaledRoundingRadii[0] = inverseMatrix.mapRadius(roundingRadii[0]);
		scaledRoundingRadii[1] = scaledRoundingRadii[0];
		scaledRoundingRadii[2] = inverseMatrix.mapRadius(roundingRadii[1]);
		scaledRoundingRadii[3] = scaledRoundingRadii[2];
		scaledRoundingRadii[4] = inverseMatrix.mapRadius(roundingRadii[2]);
		scaledRoundingRadii[5] = scaledRoundingRadii[4];
		scaledRoundingRadii[6] = inverseMatrix.mapRadius(roundingRadii[3]);
		scaledRoundingRadii[7] = scaledRoundingRadii[6];
	}

	@Override
	public void process(Bitmap output, Bitmap source) {
		float[] cornerRadiiBuffer = new float[4];
		fillRadii(cornerRadiiBuffer); // get border radius for current component
		// Marked as having alpha so pixels left unpainted outside the rounded path can be
		// transparent.
		output.setHasAlpha(true);
		boolean needRounding =
			!(FloatUtil.floatsEqual(cornerRadiiBuffer[0], 0)
				&& FloatUtil.floatsEqual(cornerRadiiBuffer[1], 0)
				&& FloatUtil.floatsEqual(cornerRadiiBuffer[2], 0)
				&& FloatUtil.floatsEqual(cornerRadiiBuffer[3], 0));
		// do rounding if there are any non-zero rounding radii
		if (needRounding) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);

			BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(shader);

			Canvas canvas = new Canvas(output);

			// get scaled radii originated from borderRadius with consideration of scaleType
			float[] scaledRoundingRadii = new float[8];
			getRadii(source, cornerRadiiBuffer, scaledRoundingRadii);

			// round image clipping
			Path pathForBorderRadius = new Path();
			pathForBorderRadius.addRoundRect(
				new RectF(0, 0, source.getWidth(), source.getHeight()),
				scaledRoundingRadii,
				Path.Direction.CW);
			canvas.drawPath(pathForBorderRadius, paint);
		} else {
			// Reached only when all four radii equal 0, so no clipping path is drawn.
			super.process(output, source);
		}
	}

}
