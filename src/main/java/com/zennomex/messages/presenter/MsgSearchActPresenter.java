/*
 * Keeps a per-user search history of at most 10 keywords in shared preferences, newest first. The
 * caller's list is changed in place and then saved as one string with "&0&" after each entry, and
 * getHistorySearch splits that string back into a list.
 */
package com.zennomex.messages.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.messages.activity.IMsgSearchActivity;

import java.util.ArrayList;
import java.util.Collections;

public class MsgSearchActPresenter extends BasePresenter<IMsgSearchActivity> {

    /**
     * Read once at construction and added to the preference key, so each user has a separate
     * history.
     */
    private String userId = SPConfig.getString("sp_userid", "");

    /***添加新的关键词，超出10条删除最旧一条***/
    public void putHistorySearch(ArrayList<String> historyList, String key) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        // A repeated keyword is removed so it moves to the front rather than appearing twice. The
        // break matters because continuing the for-each after remove would throw
        // ConcurrentModificationException.
        for (String s : historyList) {
            if (key.equals(s)) {
                historyList.remove(s);
                break;
            }
        }
        historyList.add(0, key);
        // For example, 10 stored entries plus a new key make 11, and the last one, the oldest, is
        // dropped.
        if (historyList.size() > 10) {
            historyList.remove(historyList.size() - 1);
        }
        StringBuilder sb = new StringBuilder();
        for (String s : historyList) {
            sb.append(s).append("&0&");
        }
        SPConfig.putString("sp_message_search_keys" + userId, sb.toString());
    }

    public ArrayList<String> getHistorySearch() {
        ArrayList<String> list = new ArrayList<>();
        String string = SPConfig.getString("sp_message_search_keys" + userId, "");
        String[] strings = string.split("&0&");
        // An empty stored string splits into a single empty element, which this check turns into
        // an empty list. Trailing separators produce no empty entries because split drops trailing
        // empty strings.
        if (strings.length > 0 && strings[0].length() > 0) {
            Collections.addAll(list, strings);
        }
        return list;
    }

    public void clearHistorySearch(ArrayList<String> historyList) {
        historyList.clear();
        SPConfig.putString("sp_message_search_keys" + userId, "");
    }
}
