/*
 * Runs one keyword search against four sources at once (contacts, group chats, message history and
 * subscribed channels) and turns whatever has arrived into one sectioned list for the search
 * fragment. searchAll clears the four per-category lists, records the key, and starts four
 * independent requests, each asking for page 0 with size 3. Each success or error callback first
 * drops itself if a newer search has replaced its key. It then refreshes only its own category and
 * rebuilds the whole list, so the view is called once per arriving response, up to four times per
 * search.
 */
package com.zennomex.messages.presenter;

import com.zennomex.baselibrary.bean.ContactSearch;
import com.zennomex.baselibrary.bean.GroupSearch;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.bean.MsgSearch;
import com.zennomex.baselibrary.bean.SearchModel;
import com.zennomex.baselibrary.config.Constants;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.im.HandIM;
import com.zennomex.messages.R;
import com.zennomex.messages.fragment.IAllSearchFragment;
import com.zennomex.messages.net.ApiService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class AllSearchFragPresenter extends BasePresenter<IAllSearchFragment> {

    /**
     * Reused output list: onResult clears and refills it and passes the same instance to the view
     * each time.
     */
    private ArrayList<SearchModel> searchModels = new ArrayList<>();

    /*
     * Contact Groups MsgHistory Channels
     * */
    private ArrayList<ContactSearch.Employee> employees = new ArrayList<>();
    private ArrayList<GroupSearch> groups = new ArrayList<>();
    private ArrayList<MsgSearch> imMsgs = new ArrayList<>();
    private ArrayList<MsgGroupInfo> channels = new ArrayList<>();

    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);
    private com.zennomex.baselibrary.net.ApiService contactApiService = RetrofitClient.getInstance().getService(com.zennomex.baselibrary.net.ApiService.class);
    /**
     * Key of the most recent searchAll call, set before the requests start; callbacks compare
     * their captured key against it to discard responses from superseded searches.
     */
    private String currentKey;

    /*
     * 搜索
     * */
    public void searchAll(String key) {
        // Clearing first keeps results of the previous key out of the list built when the first
        // response for the new key arrives.
        reset();
        currentKey = key;
        /*
         * 联系人
         * */
        Observable<ContactSearch<ContactSearch.Employee>> contactResult;
        // Both contact searches get the same key, page 0, size 3 and null; the flag only picks
        // which endpoint is called.
        if (Constants.MULTI_TENANT)
            contactResult = contactApiService.searchContact(key, 0, 3, null);
        else
            contactResult = contactApiService.searchContactOrg(key, 0, 3, null);
        // Each request's lambdas capture this call's key, which is the value the staleness checks
        // compare.
        contactResult
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(search -> this.onContactSearch(search, key), e -> this.onContactError(e, key));
        /*
         * im群聊
         * */
        apiService.searchGroup(key, 0, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(search -> this.onGroupSearch(search, key), e -> this.onGroupSearchError(e, key));
        /*
         * im消息
         * */
        apiService.searchMsg(key, 0, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(search -> this.onMsgSearch(search, key), e -> this.onMsgSearchError(e, key));
        /*
         *频道
         * */
        apiService.getSubscribedChannel(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msgInfoListHashMap -> onChannelSearch(msgInfoListHashMap, key), e -> onChannelSearchError(e, key));

    }

    private void reset() {
        employees.clear();
        groups.clear();
        imMsgs.clear();
        channels.clear();
    }

    /*
     * 联系人搜索结果
     * */
    private void onContactSearch(ContactSearch<ContactSearch.Employee> search, String key) {
        // A reply for an older key, e.g. for "ab" arriving after the user has searched "abc", is
        // ignored so it cannot overwrite the newer results.
        if (!currentKey.equals(key))
            return;
        employees.clear();
        employees.addAll(search.getContent());
        onResult(key);
    }

    private void onContactError(Throwable e, String key) {
        if (!currentKey.equals(key))
            return;
        // On failure the category is emptied and the list is still rebuilt, so the view shows the
        // other categories without this section.
        employees.clear();
        onResult(key);
    }

    /*
     * 群聊搜索结果
     * */
    private void onGroupSearch(ArrayList<GroupSearch> search, String key) {
        if (!currentKey.equals(key))
            return;
        groups.clear();
        groups.addAll(search);
        onResult(key);
    }

    private void onGroupSearchError(Throwable e, String key) {
        if (!currentKey.equals(key))
            return;
        groups.clear();
        onResult(key);
    }

    /*
     * IM消息搜索结果
     * */
    private void onMsgSearch(ArrayList<MsgSearch> search, String key) {
        if (!currentKey.equals(key))
            return;
        imMsgs.clear();
        imMsgs.addAll(search);
        onResult(key);
    }

    private void onMsgSearchError(Throwable e, String key) {
        if (!currentKey.equals(key))
            return;
        imMsgs.clear();
        onResult(key);
    }

    /*
     * 频道搜索结果
     * */
    private void onChannelSearch(LinkedHashMap<String, ArrayList<MsgGroupInfo>> msgInfoListHashMap, String key) {
        if (!currentKey.equals(key))
            return;
        channels.clear();
        int count = 0;
        Set<String> keySet = msgInfoListHashMap.keySet();
        final Iterator<String> iterator = keySet.iterator();
        ArrayList<MsgGroupInfo> msgGroupInfos;
        // 最多取 3 个频道
        while (count < 3 && iterator.hasNext()) {
            msgGroupInfos = msgInfoListHashMap.get(iterator.next());
            for (MsgGroupInfo msgGroupInfo : msgGroupInfos) {
                count++;
                channels.add(msgGroupInfo);
                if (count == 3)
                    break;
            }
        }
        onResult(key);
    }

    private void onChannelSearchError(Throwable e, String key) {
        if (!currentKey.equals(key))
            return;
        channels.clear();
        onResult(key);
    }

    /*
     * 处理搜索结果
     * */
    private void onResult(String key) {
        // Sections are rebuilt from scratch in a fixed order (contacts, groups, message history,
        // channels), each opened by a divider and a localized title and left out entirely when its
        // list is empty.
        searchModels.clear();

        if (employees != null && employees.size() > 0) {
            searchModels.add(SearchModel.createDivider());
            searchModels.add(SearchModel.createTitle(HandIM.getString(R.string.base_contact)));
            for (ContactSearch.Employee employee : employees) {
                SearchModel model = SearchModel.createEmployee(employee);
                searchModels.add(model);
            }
        }
        if (groups != null && groups.size() > 0) {
            searchModels.add(SearchModel.createDivider());
            searchModels.add(SearchModel.createTitle(HandIM.getString(R.string.base_group)));
            for (GroupSearch group : groups) {
                SearchModel model = SearchModel.createGroup(group);
                searchModels.add(model);
            }
        }
        if (imMsgs != null && imMsgs.size() > 0) {
            searchModels.add(SearchModel.createDivider());
            searchModels.add(SearchModel.createTitle(HandIM.getString(R.string.base_conversation_history)));
            for (MsgSearch msgSearch : imMsgs) {
                SearchModel model = SearchModel.createMsgs(msgSearch);
                searchModels.add(model);
            }
        }
        if (channels != null && channels.size() > 0) {
            searchModels.add(SearchModel.createDivider());
            searchModels.add(SearchModel.createTitle(HandIM.getString(R.string.base_ent_channel)));
            for (MsgGroupInfo info : channels) {
                SearchModel model = SearchModel.createChannel(info);
                searchModels.add(model);
            }
        }


        // Every path into onResult is a callback observed on the main thread, so the view is
        // updated there.
        getView().onSearchResult(searchModels, key);
    }
}
