package com.welvilor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Month grid for Calender: seven columns, weeks starting on Sunday. dayString holds one
 * "yyyy-MM-dd" per cell: the last days of the previous month up to the weekday of the 1st, the
 * days of the month, then the first days of the next month to fill the last week. Cells of other
 * months are dimmed, days in the item list get a marker, and the tapped cell is highlighted.
 */
public class CalendarAdapter extends BaseAdapter {

	/** One date per grid position; Calender reads it in its click handler. */
	public static List<String> dayString;

	private Context context;
	/** The calendar Calender moves from month to month; it is kept on the 1st. */
	private GregorianCalendar month;
	private List<String> items;
	private DateFormat df;
	/** "yyyy-MM-" of the month shown, to tell its cells from those of the neighbouring months. */
	private String monthPrefix;
	private String selectedDate;
	private View previousView;

	public CalendarAdapter(Context context, GregorianCalendar monthCalendar) {
		this.context = context;
		month = monthCalendar;
		// Calender moves the month by changing the MONTH field; staying on the 1st keeps that from
		// running past the end of a shorter month.
		month.set(GregorianCalendar.DAY_OF_MONTH, 1);
		items = new ArrayList<String>();
		df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		dayString = new ArrayList<String>();
		refreshDays();
	}

	/**
	 * Rebuilds dayString for the month the calendar now holds.
	 */
	public void refreshDays() {
		// A view kept from the month shown before may now show another date, so setSelected must
		// not reset it as the highlighted cell.
		dayString.clear();
		previousView = null;
		GregorianCalendar first = (GregorianCalendar) month.clone();
		first.set(GregorianCalendar.DAY_OF_MONTH, 1);
		// Sunday is 1, so a month starting on a Wednesday gets three days of the previous month.
		int leading = first.get(GregorianCalendar.DAY_OF_WEEK) - GregorianCalendar.SUNDAY;
		int days = first.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
		// Cells are rounded up to whole weeks. Example: 3 leading days plus 31 days gives 34
		// cells, which become 35.
		int cells = leading + days;
		if (cells % 7 != 0)
			cells += 7 - (cells % 7);
		// Takes the first eight characters of the 1st of the month, such as "2012-12-" from
		// "2012-12-01".
		monthPrefix = df.format(first.getTime()).substring(0, 8);
		GregorianCalendar cell = (GregorianCalendar) first.clone();
		// Steps back to the Sunday on or before the 1st. When the month starts on a Sunday,
		// leading is 0 and the grid starts on the 1st.
		cell.add(GregorianCalendar.DATE, -leading);
		for (int n = 0; n < cells; n++) {
			dayString.add(df.format(cell.getTime()));
			cell.add(GregorianCalendar.DATE, 1);
		}
	}

	/**
	 * Days to mark (events), as "yyyy-MM-dd"; "yyyy-M-d" is accepted too.
	 */
	public void setItems(List<String> items) {
		// A null list marks no days. Dates are normalised before the duplicate check, so
		// "2012-9-5" and "2012-09-05" are stored once.
		List<String> list = new ArrayList<String>();
		if (items != null) {
			for (String item : items) {
				String date = normalize(item);
				if (date != null && !list.contains(date))
					list.add(date);
			}
		}
		this.items = list;
	}

	/**
	 * Highlights the tapped cell and takes the highlight off the cell tapped before.
	 */
	public void setSelected(View view) {
		// Tapping the highlighted cell again keeps it highlighted. A null view only clears the old
		// highlight.
		if (previousView != null && previousView != view)
			previousView.setBackgroundResource(R.color.calendar_cell);
		if (view == null)
			return;
		view.setBackgroundResource(R.color.calendar_cell_selected);
		previousView = view;
		Object tag = view.getTag();
		if (tag instanceof ViewHolder)
			selectedDate = ((ViewHolder) tag).date;
	}

	@Override
	public int getCount() {
		return dayString.size();
	}

	@Override
	public Object getItem(int position) {
		return dayString.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);
			holder = new ViewHolder();
			holder.dayView = (TextView) convertView.findViewById(R.id.date);
			holder.marker = convertView.findViewById(R.id.calendar_marker);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String date = dayString.get(position);
		holder.date = date;
		// "2012-12-02" is shown as 2.
		holder.dayView.setText(String.valueOf(Integer.parseInt(date.substring(8))));

		int textColor;
		// This check comes first, so today's date in a dimmed cell of a neighbouring month keeps
		// the other-month colour.
		if (!date.startsWith(monthPrefix)) {
			textColor = R.color.calendar_other_month;
		} else if (date.equals(df.format(new Date()))) {
			textColor = R.color.calendar_today;
		} else {
			textColor = R.color.calendar_day;
		}
		holder.dayView.setTextColor(context.getResources().getColor(textColor));
		holder.marker.setVisibility(items.contains(date) ? View.VISIBLE : View.INVISIBLE);

		// Views are recycled, so the highlight follows the selected date rather than the view. A
		// view that moves to another date stops being the highlighted one.
		if (date.equals(selectedDate)) {
			convertView.setBackgroundResource(R.color.calendar_cell_selected);
			previousView = convertView;
		} else {
			convertView.setBackgroundResource(R.color.calendar_cell);
			if (previousView == convertView)
				previousView = null;
		}
		return convertView;
	}

	/**
	 * "2012-9-5" and "2012-09-05" both give "2012-09-05"; anything else gives null.
	 */
	private static String normalize(String item) {
		if (item == null)
			return null;
		// split drops trailing empty parts, so "2012-09-" gives two parts and is rejected.
		String[] parts = item.trim().split("-");
		if (parts.length != 3)
			return null;
		try {
			int y = Integer.parseInt(parts[0]);
			int m = Integer.parseInt(parts[1]);
			int d = Integer.parseInt(parts[2]);
			// Pads each field. Example: 2012, 9 and 5 give "2012-09-05".
			return String.format(Locale.US, "%04d-%02d-%02d", y, m, d);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static class ViewHolder {
		TextView dayView;
		View marker;
		String date;
	}
}
