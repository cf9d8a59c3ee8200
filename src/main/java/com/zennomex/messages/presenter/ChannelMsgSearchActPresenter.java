/*
 * Pages through one group's message history for a keyword and hands each page to the view, tagged
 * with the request type and the keyword it was sent with. A single PageSearch holds the entry
 * date, group id, page size, page number and keyword, so every request sends whatever it holds at
 * that moment. init sets the first two, search resets to page 0 with a new keyword, and loadMore
 * moves to the next page with the same keyword. Replies arrive on the main thread, and messages
 * with several rich-text or url parts are split into one message per part before the view sees
 * them.
 */
package com.zennomex.messages.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.dto.PageSearch;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.messages.activity.IChannelMsgSearchActivity;
import com.zennomex.messages.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ChannelMsgSearchActPresenter extends BasePresenter<IChannelMsgSearchActivity> {
    private static final String TAG = "ChannelMsgSearchActPres";
    private ApiService apiService;
    private PageSearch pageSearch;
    /**
     * Page number written into pageSearch: 0 after search, raised by each loadMore and stepped
     * back by one when a request fails.
     */
    private int page = 0;

    /**
     * SEARCH and LOAD_MORE are not sent to the server; they travel with the request and come back
     * to the view.
     */
    public static final int SEARCH = 0;
    public static final int LOAD_MORE = 1;
    /**
     * Page size, written into pageSearch once in the constructor.
     */
    public static final int LOAD_NUM = 15;

    public ChannelMsgSearchActPresenter() {
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
        pageSearch = new PageSearch();
        pageSearch.setSize(LOAD_NUM);
    }

    /**
     * These values stay in pageSearch for every later search and loadMore until init is called
     * again.
     */
    public void init(String enterDate, String groupId) {
        pageSearch.setEnterDate(enterDate);
        pageSearch.setGroupId(groupId);
    }

    public void search(String key) {
        page = 0;
        pageSearch.setPage(page);
        pageSearch.setParam(key);
        queryMessages(SEARCH);
    }

    /**
     * The counter moves before the request is sent, so the keyword from the last search is queried
     * for the following page.
     */
    public void loadMore() {
        page++;
        pageSearch.setPage(page);
        queryMessages(LOAD_MORE);
    }

    /**
     * The request runs on an io thread and both callbacks run on the Android main thread, where
     * the view may be touched.
     */
    private void queryMessages(final int searchType) {
        // The keyword handed on is the one the request was sent with.
        final String key = pageSearch.getParam();
        apiService.queryHistoryMessage(pageSearch)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> onMessagesAccept(messages, searchType, key),
                        error -> onError(error, searchType, key));
    }

    private void onError(Throwable e, int searchType, String key) {
        // Undoes loadMore's increment so the next loadMore asks for the failed page again. For
        // example, after pages 0 and 1, loadMore sets 2; a failure returns it to 1 and the next
        // call retries 2.
        if (page > 0) page--;
        // As the search tabs do, a failed request reaches the view as an empty result for its key.
        getView().onMessages(new ArrayList<>(), searchType, key);
    }

    private void onMessagesAccept(ArrayList<Message> messages, int searchType, String searchKeyWord) {
        // A null list is dropped without any call to the view.
        if (messages != null) {
            // Splitting works in place on the same list the view then receives.
            dealMessages(messages);
            getView().onMessages(messages, searchType, searchKeyWord);
        }
    }

    // Splits messages carrying several rich-text or url parts into one message per part
    private void dealMessages(ArrayList<Message> messages) {
        // size() is read on every pass because inserted parts lengthen the list; each inserted
        // copy holds a single part, so the size > 1 tests skip it when the loop reaches it.
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            if (message.getUIType() == 3 && message.getRtMsgs() != null
                    && message.getRtMsgs().size() > 1) {
                // Parts go right after the message they came from, at position i + 1.
                addToListRich(messages, message, i + 1);
            }
            if (message.getUIType() == 4 && message.getUrlMsgs() != null
                    && message.getUrlMsgs().size() > 1) {
                addToListUrl(messages, message, i + 1);
            }
        }
    }

    /**
     * Builds one new message for each part from index 1 onward, copying only the type code and
     * creation date. For example, a message at position 2 with three parts gets two copies at
     * positions 3 and 4, and the later messages move down by two.
     */
    private void addToListRich(ArrayList<Message> messages, Message message, int index) {
        ArrayList<Message> subMsgList = new ArrayList<>();
        for (int i = 1; i < message.getRtMsgs().size(); i++) {
            Message subMsg = new Message();
            subMsg.setMessageTypeCode(message.getMessageTypeCode());
            subMsg.setCreationDate(message.getCreationDate());
            ArrayList rtMsgs = new ArrayList<>();
            rtMsgs.add(message.getRtMsgs().get(i));
            subMsg.setRtMsgs(rtMsgs);
            subMsgList.add(subMsg);
        }

        // When the original message is last in the list, the copies are appended at the end.
        if (index >= messages.size()) {
            messages.addAll(subMsgList);
        } else {
            messages.addAll(index, subMsgList);
        }
    }

    /**
     * Same splitting as addToListRich, applied to url parts and setUrlMsgs.
     */
    private void addToListUrl(ArrayList<Message> messages, Message message, int index) {
        ArrayList<Message> subMsgList = new ArrayList<>();
        for (int i = 1; i < message.getUrlMsgs().size(); i++) {
            Message subMsg = new Message();
            subMsg.setMessageTypeCode(message.getMessageTypeCode());
            subMsg.setCreationDate(message.getCreationDate());
            ArrayList urlMsgs = new ArrayList<>();
            urlMsgs.add(message.getUrlMsgs().get(i));
            subMsg.setUrlMsgs(urlMsgs);
            subMsgList.add(subMsg);
        }

        if (index >= messages.size()) {
            messages.addAll(subMsgList);
        } else {
            messages.addAll(index, subMsgList);
        }
    }

}
