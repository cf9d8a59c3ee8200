/*
 * Searches employees by keyword 20 at a time and gives the view rows for the newest page together
 * with a load-more flag. search remembers the keyword, and replies tagged with an older keyword
 * are dropped. Fresh searches put a divider before their rows; load-more pages do not. A failed
 * load-more rolls back the page counter so the next call retries the same page.
 */
package com.zennomex.messages.presenter;

import com.zennomex.baselibrary.bean.ContactSearch;
import com.zennomex.baselibrary.bean.SearchModel;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.ApiService;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.messages.fragment.IContactSearchFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ContactSearchFragPresenter extends BasePresenter<IContactSearchFragment> {
    private ArrayList<SearchModel> searchModels = new ArrayList<>();
    private ArrayList<ContactSearch.Employee> employees = new ArrayList<>();
    private ApiService apiService;
    /**
     * Page number sent with each request: reset by search, raised by loadMore, stepped back when a
     * load-more fails.
     */
    int page = 0;
    private String currentKey;


    public ContactSearchFragPresenter() {
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    public void search(String key) {
        currentKey = key;
        page = 0;
        searchContact(false);
    }

    public void loadMore() {
        page++;
        searchContact(true);
    }

    /**
     * Sends the current keyword and page; the keyword is captured so the reply can be checked
     * against later searches.
     */
    public void searchContact(boolean isLoadMore) {
        final String requestKey = currentKey;
        apiService.searchContact(requestKey, page, 20, null).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(employeeContactSearch -> onContactSearch(employeeContactSearch, requestKey, isLoadMore),
                        error -> onContactError(error, requestKey, isLoadMore));
    }

    private void onContactSearch(ContactSearch<ContactSearch.Employee> employeeContactSearch, String key, boolean isLoadMore) {
        // A reply for a keyword other than the latest one is ignored.
        if (!currentKey.equals(key)) return;
        employees.clear();
        // Only the newest page is kept, so the view receives just this page's employees.
        employees.addAll(employeeContactSearch.getContent());
        onResult(key, isLoadMore);
    }

    /**
     * Like the success path, this handler compares keys before clearing.
     */
    private void onContactError(Throwable e, String key, boolean isLoadMore) {
        if (!currentKey.equals(key)) return;
        // A failed fresh search leaves the page at 0; a failed load-more goes back one page.
        if (isLoadMore) {
            page--;
        }
        employees.clear();
        onResult(key, isLoadMore);
    }

    /**
     * Builds rows from employees: a divider only when this is not load-more and something was
     * found, then one row per employee. With no results the view gets an empty list.
     */
    private void onResult(String key, boolean isLoadMore) {
        searchModels.clear();
        if (employees != null && employees.size() > 0) {
            if (!isLoadMore) {
                searchModels.add(SearchModel.createDivider());
            }

            for (ContactSearch.Employee employee : employees) {
                SearchModel searchModel = SearchModel.createEmployee(employee);
                searchModels.add(searchModel);
            }
        }

        getView().onSearchResult(searchModels, key, isLoadMore);
    }
}
