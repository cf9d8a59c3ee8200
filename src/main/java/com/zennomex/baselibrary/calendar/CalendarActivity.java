/*
 * Runs a date picker for a caller that started it for a result. startActivity packs the
 * allowed-date list and the restriction flag into the Intent, and onBindView reads both back. It
 * then caps the CalendarView at the current time and installs a listener for each tapped day. The
 * listener formats the day and rejects it with a toast when it is outside the list; otherwise it
 * sets RESULT_OK with the day and finishes.
 */
package com.zennomex.baselibrary.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CalendarView;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.widget.HeaderBar;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Picks a day up to today and answers it as "yyyy-MM-dd" in Intent.EXTRA_RETURN_RESULT. When
 * onlyAvailable is set, only the days in the given list can be picked.
 */
public class CalendarActivity extends BaseActivity {
    private static final String EXTRA_AVAILABLE = "available_list";
    private static final String EXTRA_ONLY_AVAILABLE = "only_available";

    /**
     * requestCode is the code the caller's onActivityResult will see along with the picked date.
     */
    public static void startActivity(Activity activity, ArrayList<String> availableList, boolean onlyAvailable, int requestCode) {
        Intent intent = new Intent(activity, CalendarActivity.class);
        intent.putStringArrayListExtra(EXTRA_AVAILABLE, availableList);
        intent.putExtra(EXTRA_ONLY_AVAILABLE, onlyAvailable);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Object setLayout() {
        return R.layout.base_activity_calendar;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        ((HeaderBar) findViewById(R.id.header_bar)).setTitle(R.string.base_select_date);
        ArrayList<String> available = getIntent().getStringArrayListExtra(EXTRA_AVAILABLE);
        boolean onlyAvailable = getIntent().getBooleanExtra(EXTRA_ONLY_AVAILABLE, false);
        CalendarView calendarView = findViewById(R.id.calendar_view);
        // Days after the current moment cannot be tapped.
        calendarView.setMaxDate(System.currentTimeMillis());
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            // CalendarView months are zero-based, so month 0 is written as 01; Locale.ROOT keeps
            // the digits ASCII so the text can match list entries.
            String date = String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
            // Matching is exact string equality, so list entries must use the same zero-padded
            // form; with onlyAvailable set and no list, every day is refused.
            if (onlyAvailable && (available == null || !available.contains(date))) {
                Toast(getString(R.string.base_no_record_on_date));
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, date));
            finish();
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null: this screen works without a presenter.
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
