/*
 * Binds ValueUpdateActivity's views, sends taps on the clear icon to onClear and text changes in
 * the input to onValueChanged, and removes those hooks in unbind. The clear view, the input view
 * and its text watcher are kept in fields so unbind can detach them after the activity's fields
 * are nulled.
 */
package com.zennomex.contacts.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.contacts.R;

public class ValueUpdateActivity_ViewBinding implements Unbinder {
    private ValueUpdateActivity target;

    private View viewClear;
    private View viewValue;
    private TextWatcher viewValueTextWatcher;

    @UiThread
    public ValueUpdateActivity_ViewBinding(ValueUpdateActivity target) {
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ValueUpdateActivity_ViewBinding(final ValueUpdateActivity target, View source) {
        this.target = target;

        View view;
        target.tvKey = Utils.findRequiredViewAsType(source, R.id.tv_key, "field 'tvKey'", TextView.class);
        // A missing required view makes the lookup throw with this description, so a layout
        // without iv_clear fails at bind time rather than later.
        view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onClear'");
        target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
        viewClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClear();
            }
        });
        view = Utils.findRequiredView(source, R.id.edt_update_value, "field 'edtValue' and method 'onValueChanged'");
        target.edtValue = Utils.castView(view, R.id.edt_update_value, "field 'edtValue'", EditText.class);
        viewValue = view;
        // Only afterTextChanged forwards to the activity, so onValueChanged sees the finished text
        // after each edit, including the ones made by setText in init and onClear.
        viewValueTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.onValueChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(viewValueTextWatcher);
        target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ValueUpdateActivity target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvKey = null;
        target.ivClear = null;
        target.edtValue = null;
        target.headerBar = null;

        viewClear.setOnClickListener(null);
        viewClear = null;
        ((TextView) viewValue).removeTextChangedListener(viewValueTextWatcher);
        viewValueTextWatcher = null;
        viewValue = null;
    }
}
