/*
 * Clips drawing to a circle centred in the padded content area before the normal ImageView drawing
 * runs.
 */
package com.obverix.raised.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：图片裁剪成内容区中最大的圆再绘制
 */
public class CircularImage extends ImageView {

	private final Path clipPath = new Path();

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int width = getWidth() - left - getPaddingRight();
		int height = getHeight() - top - getPaddingBottom();
		clipPath.reset();
		// Radius is half the shorter side: 100x60 content gives radius 30, centred 50 and 30
		// pixels in from the padding.
		clipPath.addCircle(left + width / 2f, top + height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		// Save and restore confine the clip to this draw, so later drawing on the canvas is not
		// cropped.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
