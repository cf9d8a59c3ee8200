package com.zennomex.baselibrary.widget.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.zennomex.baselibrary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog with wheels for year, month, day, hour and minute between a start and an end time
 * ("yyyy-MM-dd HH:mm"). OK hands the chosen time to the ResultHandler in that format.
 */
public class CustomDatePicker {

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[5];
    private final int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private final LinearLayout wheels;
    private boolean loop = true;

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        start.setTime(parse(startDate));
        end.setTime(parse(endDate));
        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = new NumberPicker(context);
            pickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged());
            wheels.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Shows or hides the hour and minute wheels.
     */
    public void showSpecificTime(boolean show) {
        pickers[3].setVisibility(show ? View.VISIBLE : View.GONE);
        pickers[4].setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether a wheel wraps from its last value to its first.
     */
    public void setIsLoop(boolean isLoop) {
        loop = isLoop;
        refresh();
    }

    /**
     * Opens the dialog at the given time, kept within the start and end.
     */
    public void show(String time) {
        setSelectedTime(time);
        if (wheels.getParent() != null) {
            ((ViewGroup) wheels.getParent()).removeView(wheels);
        }
        new AlertDialog.Builder(context)
                .setView(wheels)
                .setNegativeButton(R.string.base_cancel, null)
                .setPositiveButton(R.string.base_ok, (dialog, which) ->
                        handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selected.getTime())))
                .show();
    }

    /**
     * Moves the wheels to a "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" time.
     */
    public void setSelectedTime(String time) {
        selected.setTime(parse(time));
        refresh();
    }

    private static java.util.Date parse(String time) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time);
            } catch (ParseException e2) {
                throw new IllegalArgumentException("Not a date: " + time, e2);
            }
        }
    }

    private void onWheelChanged() {
        int year = pickers[0].getValue();
        int month = pickers[1].getValue() - 1;
        Calendar firstOfMonth = Calendar.getInstance();
        firstOfMonth.clear();
        firstOfMonth.set(year, month, 1);
        int day = Math.min(pickers[2].getValue(), firstOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
        selected.clear();
        selected.set(year, month, day, pickers[3].getValue(), pickers[4].getValue());
        refresh();
    }

    /**
     * Clamps the selection between start and end, then gives each wheel the range that the
     * wheels before it allow: a field is bounded by start or end only while all larger fields
     * equal theirs.
     */
    private void refresh() {
        if (selected.before(start)) {
            selected.setTime(start.getTime());
        } else if (selected.after(end)) {
            selected.setTime(end.getTime());
        }
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < pickers.length; i++) {
            int field = fields[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            int min = atStart ? start.get(field) : selected.getActualMinimum(field);
            int max = atEnd ? end.get(field) : selected.getActualMaximum(field);
            pickers[i].setMinValue(min + offset);
            pickers[i].setMaxValue(max + offset);
            pickers[i].setValue(selected.get(field) + offset);
            pickers[i].setWrapSelectorWheel(loop);
            atStart &= selected.get(field) == start.get(field);
            atEnd &= selected.get(field) == end.get(field);
        }
    }

    public interface ResultHandler {
        void handle(String time);
    }
}
