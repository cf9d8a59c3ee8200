/*
 * Runs paged employee searches for the picker. search starts over at page 0, and loadMore moves to
 * the next page. Both go through one private search, which picks the endpoint by
 * Constants.MULTI_TENANT and replaces any running request. It reports to the view with the keyword
 * and whether the request was a load-more.
 */
package com.zennomex.baselibrary.contact.presenter;

import com.zennomex.baselibrary.bean.ContactSearch;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.contact.fragment.IContactSearchFragment;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.ApiService;
import com.zennomex.baselibrary.net.RetrofitClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Employee search for the contact picker, 20 per page, limited to one tenant when a tenant id is
 * set.
 */
public class ContactSearchFragPresenter extends BasePresenter<IContactSearchFragment> {

    private static final int PAGE_SIZE = 20;
    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);
    private String tenantId;
    /**
     * Zero-based, and advanced before the request is sent.
     */
    private int page = 0;
    private Disposable searchDisposable;

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void search(String keyword) {
        page = 0;
        search(keyword, false);
    }

    public void loadMore(String keyword) {
        page++;
        search(keyword, true);
    }

    private void search(String keyword, boolean isLoadMore) {
        Observable<ContactSearch<ContactSearch.Employee>> observable = Constants.MULTI_TENANT
                ? apiService.searchContact(keyword, page, PAGE_SIZE, tenantId)
                : apiService.searchContactOrg(keyword, page, PAGE_SIZE, tenantId);
        // Disposing the running request keeps an older keyword's reply from reaching the view
        // after a newer one.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        searchDisposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> getView().onContactSearch(true, result, keyword, "", isLoadMore),
                        e -> onSearchError(e, keyword, isLoadMore));
    }

    /**
     * Example: a load-more for page 3 fails, page falls back to 2, and the next loadMore asks for
     * 3 again.
     */
    private void onSearchError(Throwable e, String keyword, boolean isLoadMore) {
        // The failed page is asked for again on the next load-more.
        if (isLoadMore) {
            page--;
        }
        getView().onContactSearch(false, null, keyword, getError(e)[1], isLoadMore);
    }
}
