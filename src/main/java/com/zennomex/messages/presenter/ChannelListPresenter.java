/*
 * Loads either all channels or the user's subscribed ones and flattens the server's grouped map
 * into one list for the channel list screen; it also toggles a channel's subscription. Both list
 * requests share the same success and error handlers, so the screen gets the same list shape from
 * either one.
 */
package com.zennomex.messages.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.messages.activity.IChannelListActivity;
import com.zennomex.messages.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ChannelListPresenter extends BasePresenter<IChannelListActivity> {

    private ArrayList<MsgGroupInfo> msgGroupInfoList = new ArrayList<>();

    private ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);

    /**
     * 获取全部频道
     */
    public void getAllChannelList() {
        apiService.getAllChannel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onChannelListAccept, this::onError);
    }

    /**
     * 获取已订阅频道
     */
    public void getSubscribedChannelList() {
        // Retrofit leaves a null param out of the query, so no filter is sent.
        apiService.getSubscribedChannel(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onChannelListAccept, this::onError);
    }

    /**
     * 接收频道列表成功
     *
     * @param msgGroupInfoListHashMap
     */
    private void onChannelListAccept(LinkedHashMap<String, ArrayList<MsgGroupInfo>> msgGroupInfoListHashMap) {
        // The field list is cleared and refilled on each reply, and the same instance is passed to
        // the view.
        msgGroupInfoList.clear();
        // Each key becomes a header entry carrying only that letter, followed by that key's
        // channels tagged with the same letter. For {A:[a1,a2], B:[b1]} the list becomes header A,
        // a1, a2, header B, b1.
        for (String key : msgGroupInfoListHashMap.keySet()) {
            MsgGroupInfo msgGroupInfoTemp = new MsgGroupInfo();
            msgGroupInfoTemp.setLetter(key);
            msgGroupInfoList.add(msgGroupInfoTemp);
            ArrayList<MsgGroupInfo> msgInfoListTemp = msgGroupInfoListHashMap.get(key);
            for (MsgGroupInfo info : msgInfoListTemp) {
                info.setLetter(key);
            }
            msgGroupInfoList.addAll(msgInfoListTemp);
        }
        getView().onChannelList(msgGroupInfoList);
    }

    /**
     * 处理异常
     *
     * @param throwable
     */
    private void onError(Throwable throwable) {
        // The second element of getError's result is the message shown to the view; the stack
        // trace is printed as well.
        String[] error = getError(throwable);
        throwable.printStackTrace();
        getView().onError(error[1]);
    }

    /**
     * 订阅 or 退订 频道
     */
    public void setChannelSubscribe(String groupId) {
        apiService.setChannelSubscribe(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onChannelSubscribeAccept, this::onChannelSubscribeError);
    }

    private void onChannelSubscribeAccept(com.zennomex.baselibrary.dto.Response response) {
        if (!response.isFailed()) {
            getView().onChannelSubscribe(true, response.getMessage());
        } else {
            getView().onChannelSubscribe(false, response.getMessage());
        }
    }

    private void onChannelSubscribeError(Throwable throwable) {
        String[] error = getError(throwable);
        getView().onChannelSubscribe(false, error[1]);
    }

}
