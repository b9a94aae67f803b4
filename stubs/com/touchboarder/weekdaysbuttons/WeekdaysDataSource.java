// Stand-in for the unserved library weekdaysbuttons: puts seven day toggles, starting at the chosen
// first day of the week, into the view with the given id (a ViewStub is replaced by a horizontal
// LinearLayout, a LinearLayout gets them directly, another ViewGroup gets such a row), and reports
// each tap to the callback with the day tapped and all days selected.
package com.touchboarder.weekdaysbuttons;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class WeekdaysDataSource {
    public interface Callback {
        void onWeekdaysItemClicked(int attachId, WeekdaysDataItem item);

        void onWeekdaysSelected(int attachId, ArrayList<WeekdaysDataItem> items);
    }

    private final AppCompatActivity activity;
    private final int attachId;
    private final ArrayList<WeekdaysDataItem> items = new ArrayList<>();
    private int firstDayOfWeek = Calendar.SUNDAY;
    private int numberOfLetters = 3;
    private Locale locale = Locale.getDefault();
    private int selectedColor = Color.DKGRAY;
    private int unselectedColor = Color.LTGRAY;
    private Callback callback;

    public WeekdaysDataSource(AppCompatActivity activity, @IdRes int attachId) {
        this.activity = activity;
        this.attachId = attachId;
    }

    public WeekdaysDataSource setFirstDayOfWeek(int calendarDayId) {
        firstDayOfWeek = calendarDayId;
        return this;
    }

    public WeekdaysDataSource setNumberOfLetters(int numberOfLetters) {
        this.numberOfLetters = numberOfLetters;
        return this;
    }

    public WeekdaysDataSource setLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public WeekdaysDataSource setSelectedColor(int color) {
        selectedColor = color;
        return this;
    }

    public WeekdaysDataSource setUnselectedColor(int color) {
        unselectedColor = color;
        return this;
    }

    /** Creates the seven toggles in the attach view. */
    public WeekdaysDataSource start(Callback callback) {
        this.callback = callback;
        LinearLayout row = attach();
        String[] names = new DateFormatSymbols(locale).getWeekdays();
        float density = activity.getResources().getDisplayMetrics().density;
        items.clear();
        for (int i = 0; i < 7; i++) {
            int day = (firstDayOfWeek - 1 + i) % 7 + 1;
            String name = names[day];
            String label = name.substring(0, Math.min(numberOfLetters, name.length()));
            TextView view = new TextView(activity);
            view.setText(label.isEmpty() ? label : label.substring(0, 1).toUpperCase(locale) + label.substring(1));
            view.setContentDescription(name);
            view.setGravity(Gravity.CENTER);
            view.setMinHeight((int) (40 * density));
            WeekdaysDataItem item = new WeekdaysDataItem(day, view);
            view.setOnClickListener(v -> {
                select(item, !item.isSelected());
                if (this.callback != null) {
                    this.callback.onWeekdaysItemClicked(attachId, item);
                    this.callback.onWeekdaysSelected(attachId, getSelectedItems());
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins((int) (2 * density), 0, (int) (2 * density), 0);
            row.addView(view, params);
            items.add(item);
            select(item, false);
        }
        return this;
    }

    public WeekdaysDataSource selectAll(boolean select) {
        for (WeekdaysDataItem item : items) select(item, select);
        return this;
    }

    /** Selects the days at these positions (0 = the first day shown). */
    public WeekdaysDataSource setSelectedDays(int... positions) {
        for (int position : positions) select(items.get(position), true);
        return this;
    }

    /** The days in display order. */
    public ArrayList<WeekdaysDataItem> getWeekdaysItems() {
        return items;
    }

    private ArrayList<WeekdaysDataItem> getSelectedItems() {
        ArrayList<WeekdaysDataItem> selected = new ArrayList<>();
        for (WeekdaysDataItem item : items) if (item.isSelected()) selected.add(item);
        return selected;
    }

    private void select(WeekdaysDataItem item, boolean selected) {
        item.setSelected(selected);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(selected ? selectedColor : unselectedColor);
        item.view.setBackground(background);
        item.view.setTextColor(selected ? Color.WHITE : Color.BLACK);
        item.view.setSelected(selected);
    }

    private LinearLayout attach() {
        View target = activity.findViewById(attachId);
        if (target == null) throw new IllegalStateException("No view with the attach id in the activity");
        LinearLayout row;
        if (target instanceof LinearLayout) {
            row = (LinearLayout) target;
        } else {
            row = new LinearLayout(activity);
            if (target instanceof ViewStub) {
                ViewStub stub = (ViewStub) target;
                ViewGroup parent = (ViewGroup) stub.getParent();
                int index = parent.indexOfChild(stub);
                parent.removeViewInLayout(stub);
                row.setId(stub.getInflatedId() != View.NO_ID ? stub.getInflatedId() : attachId);
                parent.addView(row, index, stub.getLayoutParams());
            } else {
                ((ViewGroup) target).addView(row, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }
}
