/*
 * Draws a six-row, seven-column month grid under a weekday header, shades the selected date range
 * and lets a tap pick one day. onDraw rebuilds the grid on every pass through computeCalendarGrid,
 * which fills dayNumbers, the offsets and the boundary dates that drawSelection, the today marking
 * and handleTouchDown then read, so touch lookups depend on a draw having run for the current
 * displayedDate. A touch-down stores a pending date, and touch-up commits it as both ends of the
 * selection and notifies the listener. clickLeftMonth and clickRightMonth move the shown month and
 * return its label.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.jf.andaotong.communal.GlobalVar;

import java.util.Calendar;
import java.util.Date;

public class CalendarView extends View implements View.OnTouchListener {
	private CalendarStyle style;
	/**
	 * Earliest date a tap may select; touch-up ignores taps on earlier days.
	 */
	private Date minDate;

	private Calendar calendar;
	private Date pendingDate;

	public Date getSelectedEndDate() {
		return selectedEndDate;
	}

	private Date selectedEndDate;

	public Date getSelectedStartDate() {
		return selectedStartDate;
	}

	private Date selectedStartDate;

	private Date displayedDate;	
	
	private int downIndex;
	private OnCalendarItemClickListener itemClickListener;
	/**
	 * Cell index of day 1 of the displayed month, always from 1 to 7; the cells before it hold the
	 * previous month's last days.
	 */
	private int firstWeekdayOffset;
	/**
	 * Cell index just after the displayed month's last day; cells from here to 41 hold the next
	 * month's first days.
	 */
	private int gridEndOffset;

	private Date firstDayOfGrid;

	private Date lastDayOfGrid;
	
	/**
	 * Day-of-month number shown in each of the 42 cells, row by row from the top left.
	 */
	private int[] dayNumbers = new int[42];

	public CalendarView(Context context, AttributeSet set) {
		super(context, set);
		init();
	}

	public CalendarView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The base time from GlobalVar.StringToDate, moved by GlobalVar._advanceDays whole days in
		// milliseconds, serves as minimum date, initial selection and shown month.
		Date date = new Date(GlobalVar.StringToDate()+GlobalVar._advanceDays*24*60*60*1000);
		minDate = date;
		selectedStartDate = date;
		selectedEndDate = date;
		displayedDate = date;

		calendar = Calendar.getInstance();
		calendar.setTime(displayedDate);

		style = new CalendarStyle(this);
		style.density = this.getResources().getDisplayMetrics().density;

		setBackgroundColor(style.backgroundColor);

		this.setOnTouchListener(this);
	}

	private void handleTouchDown(float x, float y) {
		if (y > (style.topMargin + style.headerHeight)) {
			int col = (int) (Math.floor(x / style.cellWidth) + 1);
			int row = (int) (Math.floor((y - (style.topMargin + style.headerHeight))
					/ Float.valueOf(style.cellHeight)) + 1);

			// Example: x at 2.5 cell widths and y half a cell below the header give col 3 and row
			// 1, so index 2.
			downIndex = (row - 1) * 7 + col - 1;
			Log.d("anCalendar",  "downIndex:" + downIndex);
			calendar.setTime(displayedDate);
			if (isPrevMonthCell(downIndex))
				calendar.add(Calendar.MONTH, -1);
			else if(isNextMonthCell(downIndex))
				calendar.add(Calendar.MONTH, 1);

			calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[downIndex]);

			pendingDate = calendar.getTime();
		}
		invalidate();
	}

	/**
	 * Sets the calendar to each cell's day in turn and records the cell matching selectedStartDate
	 * in selection[0] and the cell matching selectedEndDate in selection[1], stopping at the end
	 * match; the comparison covers the full timestamp, time of day included.
	 */
	private void findMonthSelection(int start, int end, Calendar calendar,
			int[] selection) {
		for (int i = start; i < end; i++) {
			calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[i]);
			Date date = calendar.getTime();
			if (date.compareTo(selectedStartDate) == 0) {
				selection[0] = i;
			}

			if (date.compareTo(selectedEndDate) == 0) {
				selection[1] = i;
				break;
			}
		}
	}

	/**
	 * Scans the previous-month, current-month and next-month cells in turn, each with the calendar
	 * on the matching month, to find the first and last selected cells, then fills every cell
	 * between them.
	 */
	private void drawSelection(Canvas canvas) {
		if (selectedEndDate.before(firstDayOfGrid)
				|| selectedStartDate.after(lastDayOfGrid))
			return;

		int[] selection = { -1, -1 };
		calendar.setTime(displayedDate);
		calendar.add(Calendar.MONTH, -1);
		findMonthSelection(0, firstWeekdayOffset, calendar, selection);

		if (selection[1] == -1) {
			calendar.setTime(displayedDate);
			findMonthSelection(firstWeekdayOffset, gridEndOffset, calendar,
					selection);
		}

		if (selection[1] == -1) {
			calendar.setTime(displayedDate);
			calendar.add(Calendar.MONTH, 1);
			findMonthSelection(gridEndOffset, 42, calendar, selection);
		}

		// A start not found is treated as lying before the grid, so the fill begins at cell 0; an
		// end not found is treated as lying after it, so the fill runs to cell 41.
		if (selection[0] == -1) {
			selection[0] = 0;
		}

		if (selection[1] == -1) {
			selection[1] = 41;
		}

		if (selectedEndDate.before(minDate)
				|| selectedStartDate.after(lastDayOfGrid)) {
			return;
		}

		for (int i = selection[0]; i <= selection[1]; i++)
			drawCellBackground(canvas, i, style.selectionColor);
	}

	private void drawCellBackground(Canvas canvas, int index,
			int selectionColor) {
		int x = columnOf(index);
		int y = rowOf(index);
		style.selectionPaint.setColor(selectionColor);
		float left = (x - 1) * style.cellWidth;
		left += style.cellPadding;
		float top = style.topMargin + style.headerHeight + (y - 1)
				* style.cellHeight;
		top += style.cellPadding;		
		canvas.drawRect(left, top, (left + style.cellWidth) - style.cellPadding,
				(top + style.cellHeight) - style.cellPadding, style.selectionPaint);
	}

	private void drawCellText(Canvas canvas, int index, String t, int color) {
		int x = columnOf(index);
		int y = rowOf(index);
		style.dayPaint.setColor(color);
		float top = style.topMargin + style.headerHeight;
		top += (y - 1) * style.cellHeight + (style.cellHeight * 3) / 4;

		float left = (x - 1) * style.cellWidth;
		float offset = (style.cellWidth - style.dayPaint.measureText(t)) / 2;
		canvas.drawText(t, left + offset, top, style.dayPaint);
	}

	private boolean isPrevMonthCell(int index) {
		return index < firstWeekdayOffset;
	}

	/**
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so column 0 holds Sundays. Example: a
	 * 31-day month starting on Wednesday after a 30-day month gives dIW 4, offset 3, cells 0-2
	 * holding 28-30, cells 3-33 holding 1-31, gridEndOffset 34 and cells 34-41 holding 1-8.
	 */
	private void computeCalendarGrid() {
		calendar.setTime(displayedDate);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		
		int dIW = calendar.get(Calendar.DAY_OF_WEEK);
		Log.d("anCalendar", "day in week:" + dIW);
		
		//月初为星期日时，第一行整行显示上月日期
		if (dIW == 1) {
			dIW = 8;
		};
		firstWeekdayOffset = dIW - 1;

		dayNumbers[firstWeekdayOffset] = 1;

		if (firstWeekdayOffset > 0) {
			// Day 0 rolls back to the last day of the previous month, whose day number is that
			// month's length.
			calendar.set(Calendar.DAY_OF_MONTH, 0);
			int prevMonthNumDays = calendar.get(Calendar.DAY_OF_MONTH);

			// start off by picking march backwards until the start of the
			// calendar
			for (int i = firstWeekdayOffset - 1, j = prevMonthNumDays; i >= 0; --i, --j)
				dayNumbers[i] = j;

			calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[0]);
		}
		firstDayOfGrid = calendar.getTime();

		calendar.setTime(displayedDate);
		calendar.add(Calendar.MONTH, 1);
		calendar.set(Calendar.DAY_OF_MONTH, 0);
		int numDays = calendar.get(Calendar.DAY_OF_MONTH);

		for (int i = 1; i < numDays; i++)
			dayNumbers[firstWeekdayOffset + i] = i + 1;

		gridEndOffset = firstWeekdayOffset + numDays;
		for (int i = firstWeekdayOffset + numDays; i < 42; i++)
			dayNumbers[i] = i - (firstWeekdayOffset + numDays) + 1;

		if (gridEndOffset < 42) {
			// One day past the displayed month's last day enters the next month, where cell 41's
			// day number is then applied to give lastDayOfGrid.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[41]);
		lastDayOfGrid = calendar.getTime();
	}

	private boolean isNextMonthCell(int i) {
		return i >= gridEndOffset;
	}

	private int columnOf(int i) {
		return i % 7 + 1;
	}

	private int rowOf(int i) {
		return i / 7 + 1;
	}

	/**
	 * Calendar.add keeps the day inside the target month, so stepping back from a 31st lands on
	 * the last day of a shorter previous month.
	 */
	public String clickLeftMonth() {
		calendar.setTime(displayedDate);
		calendar.add(Calendar.MONTH, -1);
		displayedDate = calendar.getTime();
		invalidate();
		return this.getYearAndmonth();
	}

	 public String clickRightMonth() {
		 calendar.setTime(displayedDate);
		  calendar.add(Calendar.MONTH, 1);
		  displayedDate = calendar.getTime();
		  invalidate();
		  return this.getYearAndmonth();
		 }

	 	/**
	 	 * 获取当前显示的年月
	 	 */
	 	public String getYearAndmonth() {
	 		calendar.setTime(displayedDate);			
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
		   // Calendar.MONTH is zero-based, so it indexes monthNames directly.
		   return year+"-"+style.monthNames[month];
		}	
	 	
	 	@Override
	protected void onDraw(Canvas canvas) {
		Log.d("anCalendar", "onDraw");

		canvas.drawPath(style.borderPath, style.borderPaint);

		float textX = style.topMargin;
		float textY = textX + (style.headerHeight * 3) / 4;
		for (int i = 0; i < style.weekdayNames.length; i++) {
			float width = style.weekdayPaint.measureText(style.weekdayNames[i]);
			float x = i * style.cellWidth + ((style.cellWidth - width) / 2);
			
			// The first and last columns, which the grid fills with Sundays and Saturdays, get a
			// bold red paint sized to 60 percent of the header height.
			if(i == 0 || i==6)
			 {
			  Paint paint = new Paint();
			  paint.setColor(Color.RED);
			  paint.setAntiAlias(true);		  
			  paint.setTextSize(style.headerHeight * 0.6f);
			  paint.setTypeface(Typeface.DEFAULT_BOLD);
			  
			  canvas.drawText(style.weekdayNames[i], x, textY, paint);
			 }
			else
			{
				canvas.drawText(style.weekdayNames[i], x, textY,
						style.weekdayPaint);	
			}			
		}
		// The grid must be rebuilt before the selection and the numbers are drawn, because both
		// read the offsets and day numbers for the current displayedDate.
		this.computeCalendarGrid();		
		this.drawSelection(canvas);
		
		int todayIndex = -1;
		calendar.setTime(displayedDate);
		String displayedYearMonth = calendar.get(Calendar.YEAR)+""+calendar.get(Calendar.MONTH);
		calendar.setTime(new Date(GlobalVar.StringToDate()));
		String baseYearMonth = calendar.get(Calendar.YEAR)+""+calendar.get(Calendar.MONTH);
		
		if(displayedYearMonth.equals(baseYearMonth))
		{
			todayIndex = (calendar.get(Calendar.DAY_OF_MONTH) + this.firstWeekdayOffset) - 1 ;
		}
		
		for (int i = 0; i < 42; i++) {						
			int c = style.normalTextColor;

			if (isPrevMonthCell(i))
				c = style.dimTextColor;
			else if (isNextMonthCell(i))
				c = style.dimTextColor;
			
			if(todayIndex!=-1)
				if(i == todayIndex)
					c = style.todayColor;
			
			// Cells before the base day's cell are drawn dim, e.g. base day 15 with offset 3 gives
			// todayIndex 17; when todayIndex is -1 no cell is dimmed here.
			if(i < todayIndex)
			{
				c = style.dimTextColor;
				this.drawCellText(canvas, i, dayNumbers[i] + "", c);
			}
			else
			{
				this.drawCellText(canvas, i, dayNumbers[i] + "", c);
			}							
		}

		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		Log.d("anCalendar",
				"[onLayout] changed:" + (changed ? "new size" : "not change")
						+ " left:" + left + " top:" + top + " right:" + right
						+ " bottom:" + bottom);
		
		if (changed)
			style.recalculate();
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Defaults to the full screen width and two fifths of the screen height, e.g. 768 px on a
		// 1920 px screen; an EXACTLY spec from the parent overrides either one.
		style.viewWidth = this.getResources().getDisplayMetrics().widthPixels;
		style.viewHeight = (this.getResources().getDisplayMetrics().heightPixels * 2) / 5;

		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY)
			style.viewWidth = MeasureSpec.getSize(widthMeasureSpec);

		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
			style.viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		Log.d("anCalendar", "w-h:" + style.viewWidth + "-" + style.viewHeight);

		int w = MeasureSpec.makeMeasureSpec(style.viewWidth,
				MeasureSpec.EXACTLY);
		int h = MeasureSpec
				.makeMeasureSpec(style.viewHeight, MeasureSpec.EXACTLY);

		setMeasuredDimension(w, h);
		super.onMeasure(w, h);
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Returning true consumes every event, so the ACTION_UP that follows the ACTION_DOWN which
		// set pendingDate is delivered here.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.handleTouchDown(e.getX(), e.getY());
			break;
		case MotionEvent.ACTION_UP:
			if (pendingDate != null) {
				// A pending date before minDate is not committed and stays pending.
				if(!pendingDate.before(minDate)){
					selectedEndDate = pendingDate;
					selectedStartDate = pendingDate;
					itemClickListener.OnItemClick(selectedStartDate);
					pendingDate = null;
					invalidate();
				}				
			}		
			break;
		}
		return true;
	}

	/**
	 * Selects the given day and shows its month.
	 */
	public void resetSelectedDate(Date date) {
		selectedStartDate = date;
		selectedEndDate = date;
		displayedDate = date;
		invalidate();
	}

	public void setOnCalendarItemClickListener(
			OnCalendarItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface OnCalendarItemClickListener {
		public void OnItemClick(Date SelectedStartDate);
	}

}
