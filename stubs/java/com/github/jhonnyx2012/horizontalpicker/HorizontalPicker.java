// Small working replacement for the HorizontalPicker library, which the registries here don't
// serve (see README): a scrolling strip of days around today. Picking a day, or setDate, marks
// that day and hands it to the listener.
package com.github.jhonnyx2012.horizontalpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.DateTime;

public class HorizontalPicker extends HorizontalScrollView {

    private static final int DAYS_AROUND_TODAY = 14;

    private final LinearLayout days;
    private DatePickerListener listener;
    private int selectedColor = Color.LTGRAY;
    private boolean showTodayButton = true;

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        days = new LinearLayout(context);
        addView(days);
    }

    public HorizontalPicker setListener(DatePickerListener listener) {
        this.listener = listener;
        return this;
    }

    public HorizontalPicker showTodayButton(boolean show) {
        showTodayButton = show;
        return this;
    }

    public HorizontalPicker setDateSelectedColor(int color) {
        selectedColor = color;
        return this;
    }

    public void init() {
        days.removeAllViews();
        DateTime today = new DateTime().withTimeAtStartOfDay();
        if (showTodayButton) {
            days.addView(dayView(today, "TODAY"));
        }
        for (int offset = -DAYS_AROUND_TODAY; offset <= DAYS_AROUND_TODAY; offset++) {
            DateTime day = today.plusDays(offset);
            days.addView(dayView(day, day.toString("EEE\ndd MMM")));
        }
    }

    public void setDate(DateTime date) {
        DateTime day = date.withTimeAtStartOfDay();
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView view = (TextView) days.getChildAt(i);
            boolean selected = day.equals(view.getTag()) && !"TODAY".contentEquals(view.getText());
            view.setBackgroundColor(selected ? selectedColor : Color.TRANSPARENT);
            if (selected) {
                post(() -> smoothScrollTo(view.getLeft() + (view.getWidth() - getWidth()) / 2, 0));
            }
        }
        if (listener != null) {
            listener.onDateSelected(date);
        }
    }

    private TextView dayView(DateTime day, String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTag(day);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setOnClickListener(v -> setDate(day));
        return view;
    }
}
