/*
 * Lets the user link or unlink QQ, WeChat and Weibo accounts. On bind it shows loading and asks
 * the presenter for the current links. onThirdPartInfos stores that list and labels each row with
 * the linked nickname or a "go bind" text. A row click looks up the row's app code in the list. If
 * an entry is found, a confirm dialog asks the presenter to unlink it; if not, UMeng authorization
 * runs and its onComplete passes the id and token to the presenter. tvNeedUpdate and
 * needRemoveInfo carry the clicked row and the entry between the click and the asynchronous
 * success callbacks.
 */
package com.zennomex.contacts.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zennomex.baselibrary.bean.BindThirdPartInfo;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.TipDialog;
import com.zennomex.contacts.R;
import com.zennomex.contacts.R2;
import com.zennomex.contacts.presenter.BindThirdPartFragmentPresenter;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 第三方app绑定与解绑界面
 */
public class BindThirdPartFragment
        extends BaseFragment<BindThirdPartFragmentPresenter, IBindThirdPartFragment>
        implements IBindThirdPartFragment {
    @BindView(R2.id.tv_qq)
    TextView tvQQ;
    @BindView(R2.id.tv_wechat)
    TextView tvWeChat;
    @BindView(R2.id.tv_weibo)
    TextView tvWeibo;
    /**
     * Holds the label of the most recently clicked row. The bind and unbind success callbacks
     * write to whichever row this points at.
     */
    private TextView tvNeedUpdate;
    @BindView(R2.id.rlt_qq)
    RelativeLayout rltQQ;
    @BindView(R2.id.rlt_wechat)
    RelativeLayout rltWeChat;
    @BindView(R2.id.rlt_weibo)
    RelativeLayout rltWeiBo;

    /**
     * This stays null until onThirdPartInfos runs. getThirdPartInfo treats a null list as
     * having no entries.
     */
    private ArrayList<BindThirdPartInfo> thirdPartInfos;
    private static final String TAG = "BindThirdPartFragment";
    /**
     * Set when the unlink dialog opens, and removed from thirdPartInfos in onUnBindSuccess.
     */
    private BindThirdPartInfo needRemoveInfo;
    /**
     * Nickname from the last authorization result. onBindThirdPartSuccess copies it onto the
     * clicked row.
     */
    private String nickName;

    public static BindThirdPartFragment newInstance() {
        return new BindThirdPartFragment();
    }

    @Override
    protected BindThirdPartFragmentPresenter createPresenter() {
        return new BindThirdPartFragmentPresenter();
    }

    @Override
    protected IBindThirdPartFragment createView() {
        return this;
    }

    /**
     * Each result callback below starts by dismissing the loading indicator shown here.
     */
    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        initView();
        showLoading();
        getPresenter().getThirdPartInfos();
    }

    /**
     * 初始化第三方view显示
     */
    private void initView() {
        rltQQ.setVisibility(isQQLoginEnable() ? View.VISIBLE : View.GONE);
        rltWeChat.setVisibility(isWeChatLoginEnable() ? View.VISIBLE : View.GONE);
        rltWeiBo.setVisibility(isWeiboLoginEnable() ? View.VISIBLE : View.GONE);
    }

    protected boolean isQQLoginEnable() {
        return "[]".contains("qq");
    }

    protected boolean isWeChatLoginEnable() {
        return "[]".contains("weixin");
    }

    protected boolean isWeiboLoginEnable() {
        return "[]".contains("weibo");
    }

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.contact_fragment_bind_third;
    }

    /**
     * The app codes "qq", "wechat" and "sina" must match the values getAppCode returns and the
     * codes sent in bindThirdPart, or rows stay on "go bind".
     */
    @Override
    public void onThirdPartInfos(ArrayList<BindThirdPartInfo> infos) {
        thirdPartInfos = infos;
        dismissLoading();
        setNickName(tvQQ, "qq");
        setNickName(tvWeChat, "wechat");
        setNickName(tvWeibo, "sina");
    }

    /**
     * A null lookup means Weibo is not linked, so the click starts authorization instead of
     * unlinking.
     */
    @OnClick(R2.id.rlt_weibo)
    void onWeiboClick(View v) {
        tvNeedUpdate = tvWeibo;
        BindThirdPartInfo info = getThirdPartInfo("sina");
        if (info == null) {
            startLoginByWeiBo();
        } else {
            unBindThirdPart(info);
        }
    }

    @OnClick(R2.id.rlt_wechat)
    void onWechatClick(View v) {
        BindThirdPartInfo info = getThirdPartInfo("wechat");
        tvNeedUpdate = tvWeChat;
        if (info == null) {
            startLoginByWeChat();
        } else {
            unBindThirdPart(info);
        }
    }

    @OnClick(R2.id.rlt_qq)
    void onQQClick(View v) {
        BindThirdPartInfo info = getThirdPartInfo("qq");
        tvNeedUpdate = tvQQ;
        if (info == null) {
            startLoginByQQ();
        } else {
            unBindThirdPart(info);
        }
    }

    /**
     * Cancel only closes the dialog. needRemoveInfo then stays set until the next unlink
     * overwrites it. OK shows loading, and the outcome arrives through onUnBindSuccess or
     * onUnBindError.
     */
    private void unBindThirdPart(final BindThirdPartInfo bindThirdPartInfo) {
        this.needRemoveInfo = bindThirdPartInfo;
        TipDialog dialog = new TipDialog.Builder()
                .setTitle(Utils.getString(R.string.base_ubind_ok))
                .setContent(Utils.getString(R.string.base_unbind_ok_tip))
                .setCancelText(Utils.getString(R.string.base_cancel))
                .setOkText(Utils.getString(R.string.base_ok))
                .setOnCancelClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnOkClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showLoading();
                        getPresenter().unBindThirdPart(bindThirdPartInfo);
                    }
                })
                .build(getContext());
        dialog.show();
    }

    /**
     * Each of the three login methods asks for authorization on user-info fetch, installs that
     * config and then requests platform info. The result goes to the shared umAuthListener. The
     * methods differ only in the SHARE_MEDIA value.
     */
    public void startLoginByWeChat() {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(getContext()).setShareConfig(config);
        UMShareAPI.get(getContext()).getPlatformInfo
                (getActivity(), SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    public void startLoginByQQ() {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(getContext()).setShareConfig(config);
        UMShareAPI.get(getContext()).getPlatformInfo
                (getActivity(), SHARE_MEDIA.QQ, umAuthListener);
    }

    public void startLoginByWeiBo() {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(getContext()).setShareConfig(config);
        UMShareAPI.get(getContext()).getPlatformInfo
                (getActivity(), SHARE_MEDIA.SINA, umAuthListener);
    }

    /**
     * One listener serves all three platforms. onComplete tells them apart by the platform's name
     * string.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.e(TAG, share_media.toString());
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            LogUtils.e(TAG, share_media.toString() + "complate");
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // 只记录键名，避免令牌等敏感值写入日志
                LogUtils.e(TAG, "===" + key);
            }
            // Weibo's id comes from "uid" and the others' from "openid". All three read
            // "accessToken" and "name". For example, WEIXIN calls bindThirdPart(openid, token,
            // "wechat").
            showLoading();
            if (share_media.toString().equals("SINA")) {
                getPresenter().bindThirdPart(map.get("uid"), map
                        .get("accessToken"), "sina");
                nickName = map.get("name");
            } else if (share_media.toString().equals("WEIXIN")) {
                getPresenter().bindThirdPart(map.get("openid"), map
                        .get("accessToken"), "wechat");
                nickName = map.get("name");
            } else if (share_media.toString().equals("QQ")) {
                getPresenter().bindThirdPart(map.get("openid"), map
                        .get("accessToken"), "qq");
                nickName = map.get("name");
            }
        }

        // onError and onCancel only log. Loading is shown only in onComplete, so here there is
        // nothing to dismiss.
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            LogUtils.e(TAG, share_media.toString() + "++++" + i + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            LogUtils.e(TAG, share_media.toString() + "----" + i);
        }
    };

    /**
     * The row goes back to "go bind" and its entry leaves the list, so the next click on that row
     * starts authorization. The list cannot be null here, because the entry was found in it.
     */
    @Override
    public void onUnBindSuccess() {
        dismissLoading();
        //解绑成功
        if (tvNeedUpdate != null) {
            tvNeedUpdate.setText(Utils.getString(R.string.base_go_bind));
            thirdPartInfos.remove(needRemoveInfo);
        }
    }

    @Override
    public void onUnBindError(String errMessage) {
        dismissLoading();
        Toast(errMessage);
    }

    /**
     * The nickname shows at once. The list is then reloaded so thirdPartInfos holds the new link,
     * and onThirdPartInfos relabels every row from getOpenName.
     */
    @Override
    public void onBindThirdPartSuccess() {
        dismissLoading();
        if (tvNeedUpdate != null) {
            tvNeedUpdate.setText(nickName);
        }
        getPresenter().getThirdPartInfos();
        Toast(Utils.getString(R.string.base_bind_success));
    }

    @Override
    public void onBindThirdPartError(String errMessage) {
        dismissLoading();
        Toast(errMessage);
    }

    /**
     * A linked row shows its open name; an unlinked one shows the "go bind" string resource.
     */
    private void setNickName(TextView tvNickName, String appCode) {
        BindThirdPartInfo info = getThirdPartInfo(appCode);
        if (info != null) {
            tvNickName.setText(info.getOpenName());
        } else {
            tvNickName.setText(R.string.base_go_bind);
        }
    }

    /**
     * Linear search that returns the first entry whose app code matches. A null list or no match
     * gives null, which callers read as "not linked".
     */
    private BindThirdPartInfo getThirdPartInfo(String appCode) {
        if (thirdPartInfos == null) {
            return null;
        }
        for (BindThirdPartInfo info : thirdPartInfos) {
            if (appCode.equals(info.getAppCode())) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void onThirdPartError(String errMessage) {
        dismissLoading();
        Toast(errMessage);
    }
}
