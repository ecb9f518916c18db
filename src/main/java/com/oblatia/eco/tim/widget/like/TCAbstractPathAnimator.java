/*
 * Holds the tunable geometry for floating like hearts and builds each heart's random two-segment
 * cubic Bézier path, while subclasses supply floatView to move a view along it.
 * Config.fromTypedArray reads HeartLayout styleable values and falls back to dimension and integer
 * resources. buildPath and randomRotation share one Random owned by the instance.
 */
package com.oblatia.eco.tim.widget.like;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.eco.tim.R;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 控制heartView的具体动画
 */

public abstract  class TCAbstractPathAnimator {

    /**
     * 贝塞尔曲线参数 可以配置
     */
    public static class Config {

        /**
         * 贝塞尔曲线的起始点位置：x 为 distanceX，y 为 view 高度减去 distanceY
         */
        public int distanceX, distanceY;

        /**
         * 曲线长度的随机范围
         */
        public int animDuration;

        /**控制左右飞的横向偏移*/
        public int distance;

        /**动画时长*/
        public int untilDistance;

        /**
         * 曲线的基础长度，按序号倍增
         */
        public int animationPeriod;

        /**
         * 随机计算一个x控制点 x 左右的randomXFromTwoControlPoints像素点里随机
         */
        public int randomXFromTwoControlPoints;

        /**
         * 控制点的纵向偏移 = 曲线长度 / randomYUplimit
         */
        public int randomYUplimit;

        /**
         * 动画的图片的宽度
         */
        public int imageWidth;
        public int imageHeight;

        /**
         * Dimensions are truncated to int pixels; distanceX and distanceY default to the caller's
         * values, the untilDistance argument lands in distance, and the untilDistance field comes
         * from the anim_duration integer attribute.
         */
        public static Config fromTypedArray(TypedArray typedArray, float distanceX, float distanceY, int untilDistance, int imageWidth, int imageHeight){
            Config config = new Config();
            Resources res = typedArray.getResources();
            config.distanceX = (int) typedArray.getDimension(R.styleable.HeartLayout_initX,distanceX);
            config.distanceY = (int) typedArray.getDimension(R.styleable.HeartLayout_initY,distanceY);
            config.randomXFromTwoControlPoints = (int) typedArray.getDimension(R.styleable.HeartLayout_xRand, res.getDimensionPixelOffset(R.dimen.heart_anim_bezier_x_rand));
            config.animationPeriod = (int) typedArray.getDimension(R.styleable.HeartLayout_animLength, res.getDimensionPixelOffset(R.dimen.heart_anim_length));
            config.animDuration = (int) typedArray.getDimension(R.styleable.HeartLayout_animLengthRand, res.getDimensionPixelOffset(R.dimen.heart_anim_length_rand));
            config.randomYUplimit = typedArray.getInteger(R.styleable.HeartLayout_bezierFactor, res.getInteger(R.integer.heart_anim_bezier_factor));
            config.distance = untilDistance;
            config.imageWidth = imageWidth;
            config.imageHeight = imageHeight;
            config.untilDistance = typedArray.getInteger(R.styleable.HeartLayout_anim_duration,res.getInteger(R.integer.anim_duration));
            return config;
        }

    }

    protected final Config config;

    private final Random random2;

    public TCAbstractPathAnimator(Config config) {
        this.config = config;
        this.random2 = new Random();
    }

    /**
     * Subclasses animate view inside parent; TCHeartLayout calls this once per heart.
     */
    public abstract void floatView(View view, ViewGroup parent);

    /**
     * atomicInteger and v both lengthen the curve: each unit of atomicInteger adds 15 px and each
     * unit of v adds animationPeriod. randomXFromTwoControlPoints and animDuration must be
     * positive and randomYUplimit non-zero, or Random.nextInt or the division throws.
     */
    public Path buildPath(AtomicInteger atomicInteger, View view,int v) {
        Random random = random2;

        // A coin flip picks whether the curvature offset goes right (+1) or left (-1).
        int r1 = random.nextInt(2);
        /**控制左右动画范围区域*/
        int scalar = r1 > 0 ? 1 : -1;

        /*** 左右抖动的范围 控制点*/
        int x_1;
        x_1 = random.nextInt(config.randomXFromTwoControlPoints);
        int x_2;
        x_2 = random.nextInt(config.randomXFromTwoControlPoints);

        /**计算曲线的起始点*/
        int startY = view.getHeight() -  config.distanceY;

        /**按序号错开曲线长度*/
        int timeChange = atomicInteger.intValue() * 15;

        // Example: atomicInteger 2, v 1, animationPeriod 300 and a random 50 give 30 + 300 + 50 =
        // 380 px of rise.
        int bezierYLength = timeChange + config.animationPeriod * v + random.nextInt(config.animDuration);

        /** 控制点的纵向偏移*/
        int y_1 = bezierYLength / config.randomYUplimit;

        /**控制左右飞的曲率*/
        int curvature = config.distance;

        /**y的坐标的终点*/
        int endY = startY - bezierYLength;

        // Continuing the example with randomYUplimit 2 and startY 700: y_1 is 190, the midpoint
        // sits at y 510 and the end at y 320. Both control-point x values are the signed curvature
        // plus a random jitter, not offsets from distanceX.
        int oneControlPointX = curvature * scalar + x_1;
        int oneControlPointY = startY - bezierYLength / 2;
        int twoControlPointX = curvature * scalar + x_2;

        Path path = new Path();
        path.moveTo(config.distanceX, startY);
        path.cubicTo(config.distanceX, startY - y_1, oneControlPointX, oneControlPointY + y_1, oneControlPointX, oneControlPointY);
        // The second moveTo opens a new contour at the first segment's end, so the path is two
        // cubic contours meeting at the midpoint.
        path.moveTo(oneControlPointX, oneControlPointY);
        path.cubicTo(oneControlPointX, oneControlPointY - y_1, twoControlPointX, endY + y_1, twoControlPointX, endY);
        return path;
    }


    /**
     * -19.3 ~ 19.3之间
     */
    public float randomRotation() {
        // nextFloat is in [0, 1), so the result lies in [-19.3, 19.3).
        return random2.nextFloat() * 38.6f - 19.3f;
    }
}
