/*
 * Supplies the view with the list of banned groups from the server and the conversation list from
 * HandIM. The conversation list is cached in mData when it arrives, and search and getAll read
 * that cache. Both therefore return empty results until getConversationList has succeeded.
 */
package com.zennomex.im.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.im.HandIM;
import com.zennomex.im.ResultCallback;
import com.zennomex.im.activity.IMsgResendAct;
import com.zennomex.im.model.ConversationInfo;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MsgResendActPresenter extends BasePresenter<IMsgResendAct> {
    public ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);
    /**
     * Set only by a successful getConversationList; null before that.
     */
    private List<ConversationInfo> mData;

    public void getBanGroupList() {
        apiService.getBanGroupList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBanGroupList, this::onError);
    }

    private void onBanGroupList(ArrayList<String> strings) {
        getView().onBanGroupList(true,strings,"");
    }
    /**
     * The error is not passed on: the view gets false, a null list and an empty message.
     */
    private void onError(Throwable throwable) {
        getView().onBanGroupList(false,null,"");
    }

    public void getConversationList() {
        HandIM.getConversationList(new ResultCallback<List<ConversationInfo>>() {
            @Override
            public void onSuccess(int code, List<ConversationInfo> conversationInfoList) {
                mData = conversationInfoList;
                getView().onConversationList(true,conversationInfoList);
            }
            @Override
            public void onError(int code, String error) {
                getView().onConversationList(false,null);
            }
        });
    }

    /**
     * Case-insensitive substring match on the name: keyword "team" matches "Sales Team", and an
     * empty keyword matches every cached conversation.
     */
    public ArrayList<ConversationInfo> search(String keyword) {
        ArrayList<ConversationInfo> result = new ArrayList<>();
        if (mData == null)
            return result;
        for (ConversationInfo conversationInfo : mData) {
            if (conversationInfo.getName().toLowerCase().contains(keyword.toLowerCase())) {
                result.add(conversationInfo);
            }
        }
        return result;
    }

    /**
     * Returns the cached list itself, so changes made by the caller also affect later searches.
     */
    public List<ConversationInfo> getAll() {
       return mData==null?new ArrayList<>():mData;
    }

}
