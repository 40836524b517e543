package com.jf.andaotong.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Metrics, colours and paints of the CalendarView month grid: below topMargin a header row of
 * weekday names, then 6 rows of 7 day cells. Sizes follow the view size set in onMeasure.
 */
class CalendarStyle {
	float density;
	int backgroundColor = Color.WHITE;
	float topMargin, headerHeight, cellWidth, cellHeight, cellPadding;
	int selectionColor = Color.rgb(255, 183, 77);
	int normalTextColor = Color.BLACK;
	int dimTextColor = Color.LTGRAY;
	int todayColor = Color.rgb(30, 111, 217);
	Paint selectionPaint = new Paint();
	Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint borderPaint = new Paint();
	Paint weekdayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Path borderPath = new Path();
	/** Index 0 is Sunday, as Calendar.DAY_OF_WEEK - 1. */
	String[] weekdayNames = { "日", "一", "二", "三", "四", "五", "六" };
	/** Indexed by Calendar.MONTH. */
	String[] monthNames = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };
	int viewWidth, viewHeight;

	CalendarStyle(CalendarView view) {
		borderPaint.setColor(Color.GRAY);
		borderPaint.setStyle(Paint.Style.STROKE);
		weekdayPaint.setColor(Color.DKGRAY);
	}

	/**
	 * Lays the header and the 6 rows into viewWidth by viewHeight and sizes the text to the cells.
	 */
	void recalculate() {
		topMargin = density;
		headerHeight = (viewHeight - topMargin) / 7;
		cellWidth = viewWidth / 7f;
		cellHeight = (viewHeight - topMargin - headerHeight) / 6;
		cellPadding = density;
		weekdayPaint.setTextSize(headerHeight * 0.6f);
		dayPaint.setTextSize(cellHeight * 0.5f);
		borderPaint.setStrokeWidth(density / 2);

		borderPath.reset();
		float gridTop = topMargin + headerHeight;
		for (int row = 0; row <= 6; row++) {
			borderPath.moveTo(0, gridTop + row * cellHeight);
			borderPath.lineTo(viewWidth, gridTop + row * cellHeight);
		}
		for (int col = 1; col < 7; col++) {
			borderPath.moveTo(col * cellWidth, gridTop);
			borderPath.lineTo(col * cellWidth, gridTop + 6 * cellHeight);
		}
	}
}
