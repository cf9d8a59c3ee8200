/*
 * Presenter for a group's announcement list. init stores the group id, then getBulletList fetches
 * pages of 20, either starting again at page 0 or moving on to the next page. setRead marks an
 * announcement read locally for the user id taken from shared preferences, adding that user to its
 * read list if not already there. init must be called before getBulletList, since each request
 * uses the stored group id.
 */
package com.zennomex.im.presenter;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.im.activity.IBulletListActivity;
import com.zennomex.im.model.Bullet;
import com.zennomex.im.net.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class BulletListActPresenter extends BasePresenter<IBulletListActivity> {
    ApiService apiService;
    private String mGroupId;
    private int pageSize = 20;
    private int page = 0;
    private String userId = SPConfig.getString("sp_userid","");

    public BulletListActPresenter() {
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    public void init(String groupid) {
        this.mGroupId = groupid;
    }

    public void getBulletList(boolean load) {
        if(load){
            page ++;
        }else{
            page = 0;
        }
        // Keeps the page this request asked for, so the increment can be undone if the load fails.
        final int requestedPage = page;
        apiService.getBulletList(mGroupId,page,pageSize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBulletListAccept, throwable -> {
                    // Only a failed load-more rolls back, and only if no later call has moved page
                    // since. For example, if loading page 2 fails, page goes back to 1 and the
                    // next load asks for page 2 again.
                    if(load && page == requestedPage){
                        page --;
                    }
                    onBulletListError(throwable);
                });
    }

    private void onBulletListAccept(ArrayList<Bullet> bullets) {
        // A null list counts as failure with an empty message.
        if(bullets != null){
            getView().onBulletList(true,bullets,"");
        }else{
            getView().onBulletList(false,null,"");
        }
    }

    private void onBulletListError(Throwable throwable) {
        String[] errors = getError(throwable);
        getView().onBulletList(false,null,errors[1]);
    }

    /**
     * Returns true only when the user was newly added, so callers can tell whether the
     * announcement changed.
     */
    public boolean setRead(Bullet bullet) {
        if(isRead(bullet)){
            return false;
        }
        Bullet.User user = new Bullet.User();
        user.id = userId;
        if(bullet.getReadUsers()!= null){
            bullet.getReadUsers().add(user);
        }else{
            ArrayList<Bullet.User> users = new ArrayList<>();
            users.add(user);
            bullet.setReadUsers(users);
        }
        return true;
    }

    private boolean isRead(Bullet bullet) {
        ArrayList<Bullet.User> users = bullet.getReadUsers();
        if(users == null){
            return false;
        }
        for (Bullet.User user : users){
            if(userId.equals(user.id)){
                return true;
            }
        }
        return false;
    }
}
