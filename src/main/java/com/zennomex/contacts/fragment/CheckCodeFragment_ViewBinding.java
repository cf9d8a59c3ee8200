/*
 * Binds CheckCodeFragment's views from the inflated layout with ButterKnife and routes their
 * events to its handlers. After-text changes of the two edit fields go to onTextChanged and
 * onCodeChanged. Clicks on the request, submit and country-code views go to onGetCode, onBindPhone
 * and selectCode. Each view that gets a listener is kept in a field, so unbind can detach it and
 * drop every reference.
 */
package com.zennomex.contacts.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.contacts.R;

public class CheckCodeFragment_ViewBinding implements Unbinder {

    /**
     * Fragment that receives the views and callbacks; it is null after unbind, which marks the
     * binding as cleared.
     */
    private CheckCodeFragment target;
    /**
     * The phone field and its watcher are kept together, so unbind removes exactly the watcher
     * added here.
     */
    private View view2131492976;
    private TextWatcher view2131492976TextWatcher;
    private View view2131492969;
    private TextWatcher view2131492969TextWatcher;
    private View view2131493300;
    private View view2131493275;
    private View view2131493286;

    /**
     * Every lookup is required, so a layout missing any of these ids fails here with an error
     * naming the field and method, instead of leaving a null field.
     */
    @UiThread
    public CheckCodeFragment_ViewBinding(final CheckCodeFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.edt_new_phone, "field 'edtNewPhone' and method 'onTextChanged'");
        target.edtNewPhone = Utils.castView(view, R.id.edt_new_phone, "field 'edtNewPhone'", EditText.class);
        view2131492976 = view;
        view2131492976TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.onTextChanged(editable);
            }
        };
        ((TextView) view).addTextChangedListener(view2131492976TextWatcher);
        view = Utils.findRequiredView(source, R.id.edt_code, "field 'edtCode' and method 'onCodeChanged'");
        target.edtCode = Utils.castView(view, R.id.edt_code, "field 'edtCode'", EditText.class);
        view2131492969 = view;
        view2131492969TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.onCodeChanged(editable);
            }
        };
        ((TextView) view).addTextChangedListener(view2131492969TextWatcher);
        view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tvGetCode' and method 'onGetCode'");
        target.tvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'tvGetCode'", TextView.class);
        view2131493300 = view;
        // The debouncing listener drops clicks that arrive in quick succession, so one tap starts
        // one request and one countdown.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGetCode();
            }
        });
        // The timer label is only assigned to its field; it has no listener, so no view reference
        // is kept for it.
        target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_bind_now, "field 'tvBind' and method 'onBindPhone'");
        target.tvBind = Utils.castView(view, R.id.tv_bind_now, "field 'tvBind'", TextView.class);
        view2131493275 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBindPhone();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_country_code, "field 'tvCountryCode' and method 'selectCode'");
        target.tvCountryCode = Utils.castView(view, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
        view2131493286 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectCode();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CheckCodeFragment target = this.target;
        // A second unbind call throws rather than removing the listeners twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, any fragment code that reads these fields gets null.
        target.edtNewPhone = null;
        target.edtCode = null;
        target.tvGetCode = null;
        target.tvTimer = null;
        target.tvBind = null;
        target.tvCountryCode = null;

        ((TextView) view2131492976).removeTextChangedListener(view2131492976TextWatcher);
        view2131492976TextWatcher = null;
        view2131492976 = null;
        ((TextView) view2131492969).removeTextChangedListener(view2131492969TextWatcher);
        view2131492969TextWatcher = null;
        view2131492969 = null;
        // Each click listener is removed before its stored view reference is dropped.
        view2131493300.setOnClickListener(null);
        view2131493300 = null;
        view2131493275.setOnClickListener(null);
        view2131493275 = null;
        view2131493286.setOnClickListener(null);
        view2131493286 = null;
    }
}
