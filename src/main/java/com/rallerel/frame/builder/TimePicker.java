/*
 * Collects a time string, a 24-hour flag and a listener, then passes them to
 * TimePickerUtils.pickerTimeDefault when build() is called.
 */
package com.rallerel.frame.builder;

import com.rallerel.frame.inter.TimePickerListener;
import com.rallerel.frame.utils.TimePickerUtils;

public class TimePicker {
	public static TimePickerBuilder builder() {
		return new TimePickerBuilder();
	}

	public static class TimePickerBuilder {
		/**
		 * Defaults to the 24-hour format unless is24HourView(false) is called.
		 */
		private boolean is24HourView = true;
		private String time;
		private TimePickerListener listener;

		public void build() {
			TimePickerUtils.pickerTimeDefault(time, is24HourView, listener);
		}

		public TimePickerBuilder is24HourView(boolean is24HourView) {
			this.is24HourView = is24HourView;
			return this;
		}

		public TimePickerBuilder setListener(TimePickerListener listener) {
			this.listener = listener;
			return this;
		}

		public TimePickerBuilder setTime(String time) {
			this.time = time;
			return this;
		}

	}
}
