/*
 * Builds a fixed grid: a header row of seven one-character weekday labels, then six rows of seven
 * TextViews, all created once in the constructor and reused. setCalendarDate refills every cell
 * for calendarYear and calendarMonth, starting from the Sunday on or before the 1st, and colours
 * each cell by month, by today, and by the bgDays list. Moving to the previous or next month
 * updates the year and month, clears and refills the grid, and then notifies the date-changed
 * listener. A tap on a cell reports its row, column and date tag.
 */
package com.welnevio.yangchetang.view;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevio.yangchetang.R;

/**
 * 月历：星期标题加 6 行 x 7 列的日期格（周日在前），格子的 tag 是它的日期 yyyy-MM-dd。
 * 上/下个月的日期显示为灰色，今天用单独的颜色标出，选中的日期有背景色。
 */
public class KCalendar extends LinearLayout {

	/**
	 * 42 cells always cover a whole month, since a month needs at most 6 leading days plus 31
	 * days, which is 37.
	 */
	private static final int ROWS = 6;
	private static final int COLS = 7;

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	private Context context;
	private int calendarYear;
	/**
	 * Converted to Calendar's 0-based month each time it is passed to Calendar.
	 */
	private int calendarMonth;// 1-12
	/**
	 * Defaults to true, so today shows the selected background as soon as the calendar is built.
	 */
	private boolean currentDaySelected = true;// 今天是否为选中的日期
	/**
	 * Entries are matched with equals against each cell's formatted date, so they must use the
	 * same yyyy-MM-dd form. Duplicates are harmless, and removeAllBgColor is the only way to drop
	 * an entry.
	 */
	private List<String> bgDays = new ArrayList<String>();// 标了背景色的日期
	private TextView[][] cells = new TextView[ROWS][COLS];
	/**
	 * The same formatter produces both the cell tags and the string for today, so comparing them
	 * is an exact string match.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(VERTICAL);
		Calendar today = Calendar.getInstance();
		calendarYear = today.get(Calendar.YEAR);
		calendarMonth = today.get(Calendar.MONTH) + 1;

		// The string needs at least seven characters, one per column starting with Sunday;
		// otherwise substring throws.
		String week = context.getString(R.string.kcalendar_week);
		LinearLayout header = new LinearLayout(context);
		for (int col = 0; col < COLS; col++) {
			TextView title = newCell();
			title.setText(week.substring(col, col + 1));
			title.setTextColor(getResources().getColor(R.color.kcalendar_text));
			header.addView(title, new LayoutParams(0, dp(30), 1));
		}
		addView(header);
		for (int row = 0; row < ROWS; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < COLS; col++) {
				// Copies for the anonymous listener, so each cell reports its own fixed grid
				// position.
				final int r = row;
				final int c = col;
				TextView cell = newCell();
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onCalendarClickListener != null) {
							// The tag is read at click time, so it holds the date from the latest
							// fill. After clearData and before the next fill it is null.
							onCalendarClickListener.onCalendarClick(r, c, (String) v.getTag());
						}
					}
				});
				cells[row][col] = cell;
				// A width of 0 with weight 1 splits the row equally between the seven cells.
				line.addView(cell, new LayoutParams(0, dp(40), 1));
			}
			addView(line);
		}
		// Filling the grid in the constructor shows the current month straight away.
		setCalendarDate();
	}

	private TextView newCell() {
		TextView cell = new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setTextSize(15);
		return cell;
	}

	/**
	 * Replaces the context used by newCell and by the colour lookups in setCalendarDate. Cells
	 * created earlier keep the context they were built with.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
		this.onCalendarClickListener = onCalendarClickListener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener onCalendarDateChangedListener) {
		this.onCalendarDateChangedListener = onCalendarDateChangedListener;
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/** 清空所有格子 */
	public void clearData() {
		// Text colour is left as it is here, because setCalendarDate sets it again for every cell.
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				cells[row][col].setText("");
				cells[row][col].setTag(null);
				cells[row][col].setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	/** 按当前年月填写格子 */
	public void setCalendarDate() {
		String today = format.format(Calendar.getInstance().getTime());
		Calendar day = Calendar.getInstance();
		// clear() resets the time fields, so the date arithmetic starts from midnight of the 1st.
		day.clear();
		day.set(calendarYear, calendarMonth - 1, 1);
		// Moves back to Sunday, where SUNDAY is 1. If the 1st is a Wednesday (4), the start moves
		// back 3 days and the previous month's last three days fill columns 0–2 of row 0. If the
		// 1st is a Sunday, the start does not move.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < COLS; col++) {
				String date = format.format(day.getTime());
				TextView cell = cells[row][col];
				cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				cell.setTag(date);
				// Calendar's 0-based month is compared with calendarMonth - 1. Days from the
				// neighbouring months get the other-month colour.
				int textColor = day.get(Calendar.MONTH) == calendarMonth - 1 ? R.color.kcalendar_text : R.color.kcalendar_other_month;
				int bgColor = Color.TRANSPARENT;
				// The selected style wins: a marked day, or today while currentDaySelected is
				// true, gets the selected text and background. Today when not selected only gets
				// the today text colour.
				if (bgDays.contains(date) || (date.equals(today) && currentDaySelected)) {
					textColor = R.color.kcalendar_selected_text;
					bgColor = context.getResources().getColor(R.color.kcalendar_selected_bg);
				} else if (date.equals(today)) {
					textColor = R.color.kcalendar_today;
				}
				cell.setTextColor(context.getResources().getColor(textColor));
				cell.setBackgroundColor(bgColor);
				// The date advances through 42 consecutive days, and Calendar rolls the month and
				// year over on its own.
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	/** 今天是否为选中的日期（选中时今天显示选中的背景，否则只用今天的颜色标出） */
	public void isCurrentDaySelected(boolean selected) {
		// The grid is refilled at once so the change to today's style shows immediately.
		currentDaySelected = selected;
		setCalendarDate();
	}

	public void lastMonth() {
		// January wraps to December of the year before, so year Y, month 1 becomes year Y-1, month
		// 12.
		if (calendarMonth == 1) {
			calendarMonth = 12;
			calendarYear--;
		} else {
			calendarMonth--;
		}
		monthChanged();
	}

	public void nextMonth() {
		if (calendarMonth == 12) {
			calendarMonth = 1;
			calendarYear++;
		} else {
			calendarMonth++;
		}
		monthChanged();
	}

	private void monthChanged() {
		// The listener is called after the cells already show the new month, so it can read
		// getCalendarYear and getCalendarMonth.
		clearData();
		setCalendarDate();
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
		}
	}

	public void removeAllBgColor() {
		bgDays.clear();
		setCalendarDate();
	}

	/** 给某天（yyyy-MM-dd）加上选中的背景色 */
	public void setCalendarDayBgColor(String date) {
		// Each call redraws the whole grid, so marking n dates fills the grid n times.
		bgDays.add(date);
		setCalendarDate();
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
