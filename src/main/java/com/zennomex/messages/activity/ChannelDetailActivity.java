/*
 * Shows one channel's detail screen: icon, name, description, a subscribe row, pin-to-top and
 * do-not-disturb switches, and the channel's last messages. The channel arrives as a parcelable
 * extra. Switch states are first read from the presenter, then the presenter's group-detail reply
 * fills in the rest and ends the loading indicator. Switch changes go to the presenter and post a
 * sticky MessageUpdateEvent on RxBus. Tapping a message opens a text page, a web page or a linked
 * application, depending on its UI type.
 */
package com.zennomex.messages.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.activity.BaseAppActivity;
import com.zennomex.baselibrary.bean.AppMaintenanceList;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.bean.MsgGroupDnd;
import com.zennomex.baselibrary.bean.MsgGroupInfo;
import com.zennomex.baselibrary.communication.IAppsProvider;
import com.zennomex.baselibrary.rxbus.ChannelUpdateEvent;
import com.zennomex.baselibrary.rxbus.MessageUpdateEvent;
import com.zennomex.baselibrary.rxbus.RxBus;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.baselibrary.widget.SwitchView;
import com.zennomex.messages.R;
import com.zennomex.messages.R2;
import com.zennomex.messages.presenter.ChannelDetailActPresenter;
import com.zennomex.webview.WebActivity;

import java.util.ArrayList;

public class ChannelDetailActivity extends BaseAppActivity<ChannelDetailActPresenter,
        IChannelDetailActivity> implements IChannelDetailActivity {

    private static final String TAG = ChannelDetailActivity.class.getSimpleName();
    public static final String EXTRA_MSG_GROUP_INFO = "extra_msg_group_info";

    /**
     * Filled by ARouter's inject in onBindView and may stay null, which disables menu messages and
     * maintenance lookup.
     */
    @Autowired
    IAppsProvider iAppsProvider;

    /**
     * The group info is the only extra; without it the screen shows only its layout.
     */
    public static void startActivity(Activity activity, MsgGroupInfo msgGroupInfo) {
        Intent intent = new Intent(activity, ChannelDetailActivity.class);
        intent.putExtra(EXTRA_MSG_GROUP_INFO, msgGroupInfo);
        activity.startActivity(intent);
    }

    @BindView(R2.id.ll_msg_container)
    LinearLayout llMsgContainer;
    @BindView(R2.id.iv_icon)
    ImageView ivIcon;
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.tv_description)
    TextView tvDescription;
    @BindView(R2.id.rlt_subscribe)
    RelativeLayout rltSubscribe;
    @BindView(R2.id.tv_msg_flag)
    TextView tvMsgFlag;
    @BindView(R2.id.tv_subscribe)
    TextView tvSubscribe;
    @BindView(R2.id.iv_background)
    ImageView ivBackground;
    @BindView(R2.id.switch_to_top)
    SwitchView switchToTop;
    @BindView(R2.id.switch_no_disturb)
    SwitchView switchNoDisturb;

    /**
     * The channel from the intent. The detail reply does not replace it, so its subscribed flag
     * changes only in onChannelSubscribe.
     */
    private MsgGroupInfo msgGroupInfo;

    @Override
    protected int setStatusBarView() {
        return R.id.status_bar_view;
    }

    @Override
    protected Object setLayout() {
        return R.layout.msg_activity_channel_detail;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // Injection must run before anything reads iAppsProvider.
        ARouter.getInstance().inject(this);
        readIntent(getIntent());
        // Without the extra, init is skipped and no request is made.
        if (null != msgGroupInfo) {
            init();
        }
    }

    private void readIntent(Intent intent) {
        msgGroupInfo = intent.getParcelableExtra(EXTRA_MSG_GROUP_INFO);
    }

    private void init() {
        showLoading();
        // Initial switch states come from the presenter before the server replies; the
        // do-not-disturb switch is set again when the reply arrives.
        switchToTop.setOpened(getPresenter().isToTop(msgGroupInfo));
        switchNoDisturb.setOpened(getPresenter().isDnd(msgGroupInfo));
        getPresenter().getGroupInfoDetail(msgGroupInfo.getGroupId());
        ImageLoadUtils.loadImageWithOrgId(ivIcon, msgGroupInfo.getGroupIconUrl(), "hipsmsg", msgGroupInfo.getTenantId(),
                R.drawable.base_default_icon);
        tvName.setText(msgGroupInfo.getGroupName());
        // Stays hidden until the detail reply shows that subscription is not compulsory.
        rltSubscribe.setVisibility(View.GONE);
        switchToTop.setOnStateChangedListener(onStateChangedListener);
        switchNoDisturb.setOnStateChangedListener(onStateChangedListener);
    }

    @OnClick(R2.id.rlt_search)
    void onSearchClick(View view) {
        ChannelMsgSearchActivity.startActivity(this, msgGroupInfo);
    }

    @OnClick(R2.id.rlt_subscribe)
    void onSubscribe(View view) {
        showLoading();
        // The presenter's answer comes back through onChannelSubscribe.
        getPresenter().setChannelSubscribe(msgGroupInfo.getGroupId());
    }

    @Override
    public void onChannelSubscribe(boolean success, String msg) {
        dismissLoading();
        // The update event is posted even when the request failed.
        RxBus.get().post(new ChannelUpdateEvent());
        if (success) {
            // Toggles the local flag: true becomes false, false becomes true, and a null flag
            // becomes false. The label then reads cancel-subscription only for true.
            if (msgGroupInfo.getSubscribed() != null) {
                msgGroupInfo.setSubscribed(!msgGroupInfo.getSubscribed());
            } else {
                msgGroupInfo.setSubscribed(false);
            }
            tvSubscribe.setText(msgGroupInfo.getSubscribed() != null && msgGroupInfo.getSubscribed() ?
                    Utils.getString(R.string.base_cancel_subscribed) : Utils.getString(R.string.base_subscribe));
        }
    }

    @Override
    public void onMsgGroupInfoAccept(boolean success, MsgGroupInfo msgGroupInfo) {
        // The parameter shadows the field, so this method reads the server copy while later taps
        // still use the intent's copy.
        dismissLoading();
        if (success) {
            tvDescription.setText(msgGroupInfo.getGroupDescription());
            switchNoDisturb.setOpened(msgGroupInfo.isDnd());
            // The subscribe row appears only for channels whose subscription is not compulsory.
            rltSubscribe.setVisibility(msgGroupInfo.getCompelSubscribe() ? View.GONE : View.VISIBLE);
            tvSubscribe.setText(!msgGroupInfo.getSubscribed() ?
                    Utils.getString(R.string.base_subscribe) : Utils.getString(R.string.base_cancel_subscribed));
            ArrayList<Message> messages = msgGroupInfo.getLastMessage();
            // Rows are appended to the container, one per last message; with none, the flag
            // label's visibility is left unchanged.
            if (messages != null && messages.size() > 0) {
                tvMsgFlag.setVisibility(View.VISIBLE);
                onBindLastMessages(messages);
            }
        }
    }

    @Override
    public void onMsgGroupDnd(MsgGroupDnd msgGroupDnd) {
        // A null result leaves the switch as it is; otherwise the server's state is applied and a
        // sticky update event is posted.
        if (msgGroupDnd != null) {
            switchNoDisturb.setOpened(msgGroupDnd.isDnd());
            RxBus.get().postSticky(new MessageUpdateEvent());
        }
    }

    private void onBindLastMessages(ArrayList<Message> msgs) {
        for (Message msg : msgs) {
            // attachToRoot is false so the container supplies the layout params while addView does
            // the actual attaching.
            View childView = LayoutInflater.from(this).inflate(R.layout.msg_item_channel_msg,
                    llMsgContainer, false);
            onBindMessageView(msg, childView);
            llMsgContainer.addView(childView);
        }
    }

    // UI types: 2 text, 3 rich text, 4 url, 7 menu
    private void onBindMessageView(final Message message, View childView) {
        // Types 4 and 3 show only the first entry's title and cover. Any other type, or an empty
        // list, leaves the row's title unset.
        TextView tvTitle = (TextView) childView.findViewById(R.id.tv_title);
        ImageView ivForward = (ImageView) childView.findViewById(R.id.iv_image);
        ImageView ivAnnex = (ImageView) childView.findViewById(R.id.iv_annex);
        if (message.getUIType() == 2) {
            tvTitle.setText(message.getSummary());
        } else if (message.getUIType() == 4) {
            if (message.getUrlMsgs() != null && message.getUrlMsgs().size() > 0) {
                String url = message.getUrlMsgs().get(0).getCoverUrl();
                tvTitle.setText(message.getUrlMsgs().get(0).getTitle());
                ImageLoadUtils.loadImage(ivForward, url, "hipsmsg", 0);
            }
        } else if (message.getUIType() == 3) {
            if (message.getRtMsgs() != null && message.getRtMsgs().size() > 0) {
                String coverUrl = message.getRtMsgs().get(0).getCoverUrl();
                tvTitle.setText(message.getRtMsgs().get(0).getTitle());
                ImageLoadUtils.loadImage(ivForward, coverUrl, "hipsmsg", 0);
                // The attachment icon follows the first rich-text entry's file flag.
                ivAnnex.setVisibility(message.getRtMsgs().get(0).isHasFile() ? View.VISIBLE : View.GONE);
            }
        } else if (message.getUIType() == 7) {
            tvTitle.setText(message.getTitle());
        }
        // Every row is clickable, whatever its type.
        childView.setOnClickListener(view -> onClick(view, message));
    }

    private void onClick(View view, Message message) {
        onItemClick(message);
    }

    public void onItemClick(Message message) {
        // Type 2 opens the text page, types 3 and 4 open the first entry's web page, and type 7
        // opens the linked application; other types do nothing.
        if (message.getUIType() == 2) {
            TextMsgContentActivity.startActivity(this, message, msgGroupInfo.getTenantId());
        } else if (message.getUIType() == 3 || message.getUIType() == 4) {
            onChildClickListener(message, 0);
        } else if (message.getUIType() == 7) {
            onMenuApplication(message.getSubmenuId(), message.getContent());
        }
    }

    /**
     * 打开消息关联的应用菜单
     *
     * @param path         子菜单 id
     * @param pushExtraMsg
     */
    private void onMenuApplication(String path, String pushExtraMsg) {
        // Needs the injected provider and a submenu id; an unknown id returns no application, so
        // nothing opens.
        if (iAppsProvider != null && path != null) {
            Application app = iAppsProvider.getApplicationById(path);
            if (app != null) {
                app.setPushExtra(pushExtraMsg);
                openApplication(app);
            }
        }
    }

    public void onChildClickListener(Message message, int position) {
        // The address stays empty when the type is neither 3 nor 4 or the list is empty, and the
        // web page still opens with it. Position must be a valid index into the chosen list; for
        // example, 0 selects the first entry.
        String url = "";
        if (message.getUIType() == 4) {
            if (message.getUrlMsgs() != null && message.getUrlMsgs().size() > 0) {
                url = message.getUrlMsgs().get(position).getRedirectUrll();
            }
        } else if (message.getUIType() == 3) {
            if (message.getRtMsgs() != null && message.getRtMsgs().size() > 0) {
                url = message.getRtMsgs().get(position).getRtMsgUrl();
            }
        }
        WebActivity.startActivity(this, url, true, message.getTitle(), message, msgGroupInfo.getTenantId());
    }

    private SwitchView.OnStateChangedListener onStateChangedListener =
            new SwitchView.OnStateChangedListener() {
                @Override
                public void toggleToOn(SwitchView view) {
                    if (view == switchToTop) {
                        // Pin-to-top is applied and shown at once, with 1 for on and 0 for off,
                        // and a sticky update event is posted right away.
                        getPresenter().setToTop(msgGroupInfo, 1);
                        view.setOpened(true);
                        RxBus.get().postSticky(new MessageUpdateEvent());
                    } else if (view == switchNoDisturb) {
                        LogUtils.e(TAG, "=================");
                        // The do-not-disturb switch is not moved here; it follows the presenter's
                        // reply in onMsgGroupDnd.
                        getPresenter().setDnd(msgGroupInfo, true);
                    }
                }

                @Override
                public void toggleToOff(SwitchView view) {
                    if (view == switchToTop) {
                        getPresenter().setToTop(msgGroupInfo, 0);
                        view.setOpened(false);
                        RxBus.get().postSticky(new MessageUpdateEvent());
                    } else if (view == switchNoDisturb) {
                        getPresenter().setDnd(msgGroupInfo, false);
                    }
                }
            };

    @Override
    protected ChannelDetailActPresenter createPresenter() {
        return new ChannelDetailActPresenter();
    }

    @Override
    protected AppMaintenanceList.MaintenanceInfo getMaintenanceInfo(String instanceId) {
        // Without the injected provider no maintenance info is returned.
        if (iAppsProvider != null) {
            return iAppsProvider.getMaintenanceInfoByMenuId(instanceId);
        }
        return null;
    }

    @Override
    protected IChannelDetailActivity createView() {
        return this;
    }
}
