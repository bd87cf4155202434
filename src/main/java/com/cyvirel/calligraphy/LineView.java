/*
 * Draws a horizontal, round-capped stroke across the middle of the view, with a shadow layer built
 * from the stored radius, angle and size. Each setter stores its value and calls invalidate, so
 * onDraw rebuilds the shadow from the latest fields. The getters let the dialog read back the blur
 * radius, the colour and the offset as x and y parts.
 */
package com.cyvirel.calligraphy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview for the shadow dialog: a stroke of the pen's size and colour with the shadow that the
 * sliders set. The offset is size pixels at the given angle.
 */
public class LineView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	int colorShadow;
	float radius, angle, size;

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setParameters(int penSize, int color) {
		paint.setStrokeWidth(penSize);
		paint.setColor(color);
		invalidate();
	}

	public void setColorShadow(int color) {
		colorShadow = color;
		invalidate();
	}

	public void setAngle(int degrees) {
		angle = degrees;
		invalidate();
	}

	public void setSize(int s) {
		size = s;
		invalidate();
	}

	public void setRadius(int r) {
		radius = r;
		invalidate();
	}

	/** Back to no shadow: no radius, no offset. */
	public void reset() {
		radius = 0;
		angle = 0;
		size = 0;
		invalidate();
	}

	public float getRadius() {
		return radius;
	}

	public float getDx() {
		// Polar to x: angle 0 gives dx equal to size, and angle 90 gives dx near 0.
		return (float) (size * Math.cos(Math.toRadians(angle)));
	}

	public float getDy() {
		// With angle 90 and size 10, dy is 10, which puts the shadow below the stroke because
		// canvas y grows downward.
		return (float) (size * Math.sin(Math.toRadians(angle)));
	}

	public int getColorShadow() {
		return colorShadow;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The shadow layer is set again on every draw, so it always matches the fields; a radius
		// of 0 removes the shadow layer.
		paint.setShadowLayer(radius, getDx(), getDy(), colorShadow);
		// The line runs from 20% to 80% of the width at half the height; a 500-wide view draws
		// from x 100 to x 400.
		canvas.drawLine(getWidth() * 0.2f, getHeight() * 0.5f, getWidth() * 0.8f, getHeight() * 0.5f, paint);
	}
}
