/*
 * Shows a date picker and a 24-hour time picker, both starting at the current moment, and reports
 * the choice as "yyyy-MM-dd HH:mm". Each date or time change, and each press of confirm, posts
 * that string to the optional Handler. Confirm and cancel then call the optional OnclickListener.
 * The dialog never dismisses itself, so the listener has to close it.
 */
package com.welnevio.yangchetang.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welnevio.yangchetang.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框，初始为当前时间。
 * 选择变化及确定时向 handler 发送 what=17，obj 为 getTime()。
 */
public class DatePickDialog extends Dialog implements View.OnClickListener,
		DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

	/**
	 * The what code the receiving Handler matches on. The message's obj holds the string from
	 * getTime().
	 */
	public static final int MSG_TIME_CHANGED = 17;

	private DatePicker datePicker;
	private TimePicker timePicker;
	private Handler handler;
	private OnclickListener onclickListener;

	public interface OnclickListener {
		void onSubmit();

		void onCancel();
	}

	public DatePickDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_date_pick);
		datePicker = (DatePicker) findViewById(R.id.date_pick_date);
		timePicker = (TimePicker) findViewById(R.id.date_pick_time);
		TextView submit = (TextView) findViewById(R.id.date_pick_submit);
		TextView cancel = (TextView) findViewById(R.id.date_pick_cancel);
		submit.setText(R.string.confirm);
		cancel.setText(R.string.cancel);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);

		Calendar now = Calendar.getInstance();
		// Passing this as the listener to init is what makes date changes reach sendTime.
		datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DAY_OF_MONTH), this);
		timePicker.setIs24HourView(true);
		// setCurrentHour takes an hour in the 0–23 range, which matches HOUR_OF_DAY.
		timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(this);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setOnclickListener(OnclickListener onclickListener) {
		this.onclickListener = onclickListener;
	}

	// yyyy-MM-dd HH:mm
	public String getTime() {
		// DatePicker months are 0-based, hence the + 1. For example, month index 0, day 5, hour 9
		// and minute 7 format as "-01-05 09:07" after the year.
		return String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d",
				datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute());
	}

	private void sendTime() {
		// With no handler set, changes are simply not reported.
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(MSG_TIME_CHANGED, getTime()));
		}
	}

	/**
	 * The picker values are read back through getTime rather than taken from the parameters, so
	 * each message always reflects both pickers together.
	 */
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		sendTime();
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		sendTime();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.date_pick_submit) {
			// 确定也算一次选择（未滚动时即选定当前显示的时间）
			sendTime();
			// The time message is queued before onSubmit runs, so the handler sees the confirmed
			// value even if the listener dismisses the dialog.
			if (onclickListener != null) {
				onclickListener.onSubmit();
			}
		} else if (v.getId() == R.id.date_pick_cancel) {
			if (onclickListener != null) {
				onclickListener.onCancel();
			}
		}
	}
}
