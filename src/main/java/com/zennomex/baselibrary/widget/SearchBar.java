/*
 * Builds its three children in code in one row: the input takes all spare width through zero width
 * and weight 1, then come the spinner and cancel. Each callback is looked up when its event fires,
 * so setCallback may be called at any time, and events before it are dropped. Searches come from
 * every text change and from the keyboard's search action, both through search, which sends
 * getSearchText. setSearchText raises muted around its own setText so that change is not reported.
 */
package com.zennomex.baselibrary.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennomex.baselibrary.R;

/**
 * Search row: an input, a small progress spinner and a cancel button. Each change of the typed
 * text and the keyboard's search key report the trimmed text through Callback.onSearch; a tap on
 * the input reports onClick and a tap on cancel reports onCancel.
 */
public class SearchBar extends LinearLayout {

    private final EditText input;
    private final ProgressBar progressBar;
    private Callback callback;
    private boolean muted;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        // Padding is 10 dp at the sides and half that above and below, for example 30 and 15 px at
        // density 3.
        setPadding(padding, padding / 2, padding, padding / 2);

        input = new EditText(context);
        input.setSingleLine();
        input.setHint(R.string.widget_search_hint);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar);

        TextView cancel = new TextView(context);
        cancel.setText(R.string.base_cancel);
        cancel.setPadding(padding, padding, 0, padding);
        addView(cancel);

        input.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick();
            }
        });
        cancel.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false so the input handles them in its default way.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            search();
            return true;
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // muted is true only inside setSearchText, and setText calls this watcher before
                // returning, so the change made there is skipped.
                if (!muted) {
                    search();
                }
            }
        });
    }

    private void search() {
        if (callback != null) {
            callback.onSearch(getSearchText());
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public EditText getInputView() {
        return input;
    }

    public String getSearchText() {
        // Trimmed, so input of only spaces is reported as an empty string.
        return input.getText().toString().trim();
    }

    /**
     * Puts the text in the input without a search: the caller shows its own result for it.
     */
    public void setSearchText(String text) {
        muted = true;
        input.setText(text);
        // The cursor goes to the end, so further typing appends to the set text.
        input.setSelection(input.length());
        muted = false;
    }

    public void showProgressBar(boolean show) {
        // GONE rather than INVISIBLE, so the hidden spinner takes no space and the input widens.
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }

    public interface Callback {
        void onClick();

        void onCancel();

        void onSearch(String text);
    }
}
