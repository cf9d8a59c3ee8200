/*
 * Runs paged server searches for employees and for units, and keeps a per-user history of search
 * keywords in shared preferences. The type set through setType decides which searches a new query
 * starts. Type 0 runs both, 1 runs employees only and 2 runs units only. Each search has its own
 * page counter: search resets both, the loadMore methods advance one, and a failed load-more rolls
 * it back. Results reach the view on the main thread together with the keyword and the loadMore
 * flag.
 */
package com.zennomex.contacts.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.ContactSearch;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.contacts.activity.IContactSearchActivity;
import com.zennomex.contacts.net.ApiService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;

public class ContactSearchActPresenter extends BasePresenter<IContactSearchActivity> {
    /**
     * Page size is 3 by default. setType raises it to 20 for any non-zero type and never lowers
     * it, so setType should be called before the first search.
     */
    private int PAGE_SIZE = 3;
    /**
     * Zero-based page indexes for the employee and unit searches, advanced separately.
     */
    private int page = 0;
    private int pageUnit = 0;
    ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);

    private String userId = SPConfig.getString("sp_userid", "");
    private int type = 0;

    public void setType(int type) {
        this.type = type;
        if (type != 0) {
            PAGE_SIZE = 20;
        }
    }

    /**
     * Both counters go back to 0 even when only one search type runs.
     */
    public void search(String keyword) {
        page = 0;
        pageUnit = 0;
        if (type == 0 || type == 1) {
            search(keyword, false);
        }
        if (type == 0 || type == 2) {
            searchUnit(keyword, false);
        }
    }

    public void loadMore(String keyword) {
        // The counter is advanced before the request. onContactSearchError decrements it, so a
        // retry asks for the same page again.
        page++;
        search(keyword, true);
    }

    public void loadMoreUnit(String keyword) {
        pageUnit++;
        searchUnit(keyword, true);
    }

    private void search(String keyword, boolean loadMore) {
        Observable<ContactSearch<ContactSearch.Employee>> observable =
                Constants.MULTI_TENANT ?
                        apiService.searchContact(keyword, page, PAGE_SIZE)
                        : apiService.searchContactOrg(keyword, page, PAGE_SIZE);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> onContactSearch(o, keyword, loadMore), e -> onContactSearchError(e, loadMore));
    }

    private void onContactSearch(ContactSearch<ContactSearch.Employee> contactSearch, String keyword, boolean loadMore) {
        // A delivered response can still be marked failed. Its own message is then passed on, and
        // unlike the error path the page counter is not rolled back.
        if (!contactSearch.isFailed()) {
            getView().onContactSearch(true, contactSearch, keyword, "", loadMore);
        } else {
            getView().onContactSearch(false, null, null, contactSearch.getMessage(), loadMore);
        }
    }

    private void onContactSearchError(Throwable e, boolean loadMore) {
        if (loadMore) page--;
        String[] strings = getError(e);
        getView().onContactSearch(false, null, null, strings[1], loadMore);

    }

    public void searchUnit(String keyword, boolean loadMore) {
        Observable<ContactSearch<ContactSearch.Unit>> observable =
                Constants.MULTI_TENANT ?
                        apiService.searchUnit(keyword, pageUnit, PAGE_SIZE)
                        : apiService.searchUnitOrg(keyword, pageUnit, PAGE_SIZE);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(o -> onUnitSearch(o, keyword, loadMore), e -> onUnitSearchError(e, loadMore));
    }

    private void onUnitSearch(ContactSearch<ContactSearch.Unit> contactSearch, String keyword, boolean loadMore) {
        if (!contactSearch.isFailed()) {
            getView().onUnitSearch(true, contactSearch, keyword, "", loadMore);
        } else {
            getView().onUnitSearch(false, null, null, contactSearch.getMessage(), loadMore);
        }
    }

    private void onUnitSearchError(Throwable e, boolean loadMore) {
        if (loadMore) pageUnit--;
        String[] strings = getError(e);
        getView().onUnitSearch(false, null, null, strings[1], loadMore);

    }


    /**
     * Moves key to the front of the caller's list, removing an equal earlier entry first, then
     * keeps at most the 10 newest; [a,b,c] with b gives [b,a,c]. The list is saved per user, with
     * each key followed by "&0&".
     */
    public void putHistorySearch(ArrayList<String> searchKeys, String key) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        for (String s : searchKeys) {
            if (key.equals(s)) {
                // Breaking right after the remove keeps the loop from advancing the iterator over
                // a modified list.
                searchKeys.remove(s);
                break;
            }
        }
        searchKeys.add(0, key);
        int limit = 10;
        if (searchKeys.size() > limit) {
            // Each call adds at most one key, so dropping one item from the end is enough to keep
            // the size at 10.
            searchKeys.remove(searchKeys.size() - 1);
        }
        String valueUnion = "";
        for (String s : searchKeys) {
            valueUnion += s + "&0&";
        }
        SPConfig.putString("sp_contact_search_keys" + userId, valueUnion);
    }

    public ArrayList<String> getHistorySearch() {
        ArrayList<String> searchKeys = new ArrayList<>();
        String value = SPConfig.getString("sp_contact_search_keys" + userId, "");
        // split drops the trailing empty piece left by the last separator. An empty stored value
        // yields one empty element, which the length check below filters out.
        String[] keys = value.split("&0&");
        if (keys.length > 0 && keys[0].length() > 0) {
            Collections.addAll(searchKeys, keys);
        }
        return searchKeys;

    }

    /**
     * Empties both the caller's list and the stored value for this user.
     */
    public void clearHistorySearch(ArrayList<String> searchKeys) {
        searchKeys.clear();
        SPConfig.putString("sp_contact_search_keys" + userId, "");
    }
}
