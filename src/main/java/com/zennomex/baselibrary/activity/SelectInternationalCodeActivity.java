/*
 * Builds a searchable list of dial codes. onBindView wires the adapter, the item click and a text
 * watcher, then loads the full list once with an empty key. Each edit of the search box calls load
 * with the trimmed text. load disposes the previous request before starting a new one, so only the
 * latest reply reaches onCodeBeans, which replaces the adapter's data on the main thread. The
 * single disposable is shared by load and onDestroy, which drops any request still pending when
 * the screen closes.
 */
package com.zennomex.baselibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.adpter.CodeRecyclerViewAdapter;
import com.zennomex.baselibrary.bean.CodeBeans;
import com.zennomex.baselibrary.net.ApiService;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.widget.HeaderBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Lists the telephone codes from the server, grouped by initial, with a search box whose text the
 * server filters by. Tapping a code answers it under INTERNATIONAL_CODE.
 */
public class SelectInternationalCodeActivity extends BaseActivity {
    public static final String INTERNATIONAL_CODE = "international_code";

    /**
     * Set in onBindView before the first load call, which relies on it being non-null.
     */
    private ApiService apiService;
    private CodeRecyclerViewAdapter adapter;
    /**
     * The one request in flight, if any; it is replaced on each load and disposed on destroy.
     */
    private Disposable disposable;

    @Override
    protected Object setLayout() {
        return R.layout.base_activity_select_code;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        ((HeaderBar) findViewById(R.id.header_bar)).setTitle(R.string.base_select_country_code);
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
        adapter = new CodeRecyclerViewAdapter(this);
        adapter.setOnItemClickListener((view, position) -> {
            // Answers the value of the tapped row from the adapter's current data; the caller
            // reads it back under INTERNATIONAL_CODE.
            setResult(RESULT_OK, new Intent().putExtra(INTERNATIONAL_CODE, adapter.mData.get(position).getValue()));
            finish();
        });
        RecyclerView rcvList = findViewById(R.id.rcv_list);
        rcvList.setLayoutManager(new LinearLayoutManager(this));
        rcvList.setAdapter(adapter);
        ((EditText) findViewById(R.id.edt_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every keystroke. The text is trimmed, so a box of only spaces sends
                // the same empty key as a cleared box.
                load(s.toString().trim());
            }
        });
        load("");
    }

    private void load(String key) {
        if (disposable != null) {
            disposable.dispose();
        }
        // An empty key uses the unfiltered endpoint and any other key the filtered overload. The
        // call runs on the io scheduler and the reply arrives on the main thread, where the
        // adapter may be touched. A failure only shows a connect-error toast and leaves the
        // current list as it is.
        disposable = (StringUtils.isEmpty(key) ? apiService.getCodeBeans() : apiService.getCodeBeans(key))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCodeBeans, e -> Toast(getString(R.string.base_connect_error)));
    }

    private void onCodeBeans(List<CodeBeans> codeBeans) {
        // The whole list is replaced and redrawn, not merged with earlier results.
        adapter.setData(codeBeans);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Disposing here keeps a late reply from calling onCodeBeans on a destroyed screen.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IBaseActivity createView() {
        return null;
    }
}
