/*
 * Collects a date, optional min and max bounds and a listener, then passes them all to
 * DatePickerUtils.pickerDateDefault when build() is called. Any value not set is passed as null.
 */
package com.rallerel.frame.builder;

import com.rallerel.frame.inter.DatePickerListener;
import com.rallerel.frame.utils.DatePickerUtils;

public class DatePicker {
	public static DatePickerBuilder builder() {
		return new DatePickerBuilder();
	}

	public static class DatePickerBuilder {
		private DatePickerListener listener;
		private String date, minDate, maxDate;

		/**
		 * Can be called again; each call uses the values set at that moment.
		 */
		public void build() {
			DatePickerUtils.pickerDateDefault(date, minDate, maxDate, listener);
		}

		public DatePickerBuilder setDate(String date) {
			this.date = date;
			return this;
		}

		public DatePickerBuilder setListener(DatePickerListener listener) {
			this.listener = listener;
			return this;
		}

		public DatePickerBuilder setMaxDate(String maxDate) {
			this.maxDate = maxDate;
			return this;
		}

		public DatePickerBuilder setMinDate(String minDate) {
			this.minDate = minDate;
			return this;
		}

	}
}
