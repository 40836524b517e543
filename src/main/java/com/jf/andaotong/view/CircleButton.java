/*
 * Draws a ring, and optionally a filled disc, over the normal button. onDraw lets Button draw
 * first, then strokes a circle of width roundWidth in circleStrokeColor, and then fills a disc in
 * circleFillColor unless stroke is set. The setters only store values, so a change shows at the
 * next redraw.
 */
package com.jf.andaotong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

import com.jf.andaotong.R;

public class CircleButton extends Button {

	private Paint paint;
	private int roundWidth = 0;
	private RectF arcRect = new RectF();
	private int circleStrokeColor = getResources().getColor(
			R.color.circle_stroke_color);
	private int circleFillColor = getResources().getColor(
			R.color.circle_fill_color);
	private boolean stroke = false;
	
	public boolean isStroke() {
		return stroke;
	}

	public void setStroke(boolean stroke) {
		this.stroke = stroke;
	}

	public int getCircleFillColor() {
		return circleFillColor;
	}

	public void setCircleFillColor(int circleFillColor) {
		this.circleFillColor = circleFillColor;
	}

	public int getCircleStrokeColor() {
		return circleStrokeColor;
	}

	public void setCircleStrokeColor(int circleStrokeColor) {
		this.circleStrokeColor = circleStrokeColor;
	}

	public int getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(int roundWidth) {
		this.roundWidth = roundWidth;
	}

	public CircleButton(Context context) {
		this(context, null);
	}

	public CircleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerX = getWidth() / 2;
		// The y centre also uses the width, which places the circle in the top width-by-width
		// square of the view.
		int centerY = centerX;
		// Half the stroke is taken off so the ring's outer edge meets the sides: width 100 and
		// roundWidth 10 give centre 50 and radius 45.
		int radius = centerX - roundWidth / 2;
		
		paint.setColor(circleStrokeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(centerX, centerY, radius, paint);
		
		if (!this.stroke) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(circleFillColor);
			arcRect.set(centerX - radius, centerY - radius, centerX + radius,
					centerY + radius);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
		}
		// Starting at the top (-90) and sweeping 360 degrees without the centre covers the whole
		// circle of arcRect.
		canvas.drawArc(arcRect, -90, 360, false, paint);
	}

}
