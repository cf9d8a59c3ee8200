/*
 * Fetches a message's read and unread user lists on an IO thread and hands them to the view on the
 * main thread. Before delivery, each user's display name is replaced with its real name when one
 * is set. Failures reach the view as onReadList(false, null, message), whether the response is
 * flagged failed or the call throws.
 */
package com.zennomex.im.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.im.activity.IBulletReadListAct;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.model.MessageReadList;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class BulletReadListActPresenter extends BasePresenter<IBulletReadListAct> {

    ApiService apiService = RetrofitClient.getInstance().getService(ApiService.class);

    public void getReadList(String messageId, String isRead) {
        apiService.getBulletList(messageId, isRead)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onReadListAccept, this::onError);
    }

    /**
     * Both lists are rewritten in place before the view sees them, so the view receives the same
     * MessageReadList object with names already swapped.
     */
    private void onReadListAccept(MessageReadList readList){
        if (!readList.isFailed()){
            convert(readList.getReadUsers());
            convert(readList.getUnReadUsers());
            getView().onReadList(true, readList, "");
        }else {
            getView().onReadList(false, null, readList.getMessage());
        }
    }

    /**
     * Only users with a non-empty real name are changed; others keep their existing name.
     */
    private void convert(ArrayList<IMGroupInfo.User> userArrayList){
        for (IMGroupInfo.User user : userArrayList){
            if (!StringUtils.isEmpty(user.getRealName())){
                user.setName(user.getRealName());
            }
        }
    }

    private void onError(Throwable throwable){
        // Only the second element of the getError result is used, as the text shown to the view.
        String[] errors = getError(throwable);
        getView().onReadList(false, null, errors[1]);
    }
}
