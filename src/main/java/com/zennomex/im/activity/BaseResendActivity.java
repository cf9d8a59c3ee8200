/*
 * Base for screens that forward messages to other conversations. A subclass calls showSendDialog
 * with the messages and the target conversations. Confirming the dialog builds one send per
 * conversation and message, emits them on an io thread one every 300 ms, and forwards each through
 * HandIM. When the sequence completes, the UI is closed on the main thread, a new-message
 * notification is raised and the app navigates to the home screen's message page. Back presses are
 * ignored while loading, and onDestroy disposes the pending sends.
 */
package com.zennomex.im.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zennomex.baselibrary.activity.BaseActivity;
import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.activity.IBaseActivity;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.im.HandIM;
import com.zennomex.im.MessageCallback;
import com.zennomex.im.message.HTextMessage;
import com.zennomex.im.model.ConversationInfo;
import com.zennomex.im.model.MessageType;
import com.zennomex.im.widget.MsgResendDialog;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public abstract class BaseResendActivity<P extends BasePresenter<V>, V extends IBaseActivity> extends BaseActivity<P, V> {
    private MsgResendDialog dialog;
    private ArrayList<MessageType> messageTypes;
    private Disposable sendDisposable;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ResendMessage resendMessage = (ResendMessage) msg.obj;
                    forwardMsg(resendMessage);
                    break;
                case 2:
                    dialog.dismiss();
                    dismissLoading();
                    HandIM.getInstance().onNewMessageReceive(null);
                    ARouter.getInstance().build("/home/homeactivity").withString("pageCode", "message").navigation(BaseResendActivity.this);
                    break;
            }
        }
    };

    protected void showSendDialog(ArrayList<MessageType> messageType, ArrayList<ConversationInfo> sendList) {
        this.messageTypes = messageType;
        // The dialog is built around the first message type, so messageType must hold at least one
        // entry.
        dialog = MsgResendDialog.newInstance(this, messageType.get(0), messageType, sendList)
                .setCancelListener(this::onCancel)
                .setSendListener(view -> onSend(view, sendList));
        dialog.show();
    }

    @Override
    protected P getPresenter() {
        return super.getPresenter();
    }

    private void onCancel(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onSend(View view, ArrayList<ConversationInfo> sendList) {
        if (dialog == null) {
            return;
        }

        showLoading();
        // A non-empty note typed in the dialog becomes an extra text message. It is appended to
        // messageTypes, which is the list the subclass passed in, so every conversation gets it
        // after the other messages.
        if (!StringUtils.isEmpty(dialog.getLeaveMsg())) {
            String leaveMsg = dialog.getLeaveMsg();
            HTextMessage hTextMessage = new HTextMessage();
            hTextMessage.setText(leaveMsg);
            messageTypes.add(hTextMessage);
        }
        final ArrayList<ResendMessage> messages = new ArrayList<>();
        // Sends are grouped by conversation. For example, 2 conversations and 3 message types
        // yield 6 entries, with all 3 types for the first conversation before the second.
        for (int i = 0; i < sendList.size(); i++) {
            ConversationInfo conversationInfo = sendList.get(i);
            for (int j = 0; j < messageTypes.size(); j++) {
                MessageType messageType = messageTypes.get(j);
                ResendMessage message = new ResendMessage();
                message.conversationInfo = conversationInfo;
                message.messageType = messageType;
                messages.add(message);
            }
        }
        // zip pairs each entry with one tick of the 300 ms interval, so 6 entries go out about
        // 300, 600 … 1800 ms after subscribing. The sequence completes once the entries run out,
        // even though the interval never ends, and an empty list completes at once.
        sendDisposable = Observable.zip(Observable.fromIterable(messages), Observable.interval(300, TimeUnit.MILLISECONDS), (BiFunction<ResendMessage, Long, ResendMessage>) (s, aLong) -> s)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(this::onSendMessageType, this::onError, this::onComplete);
    }

    /**
     * Called on an io thread, not on the main thread.
     */
    private void onSendMessageType(ResendMessage resendMessage) {
        forwardMsg(resendMessage);
    }

    private void onError(Throwable e) {
        dismissLoading();
        Toast("转发失败！");
    }

    private void onComplete() {
        // onComplete runs on an io thread, so the dialog, loading and navigation steps are posted
        // to the main looper, 300 ms after the last send started.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                dismissLoading();
                HandIM.getInstance().onNewMessageReceive(null);
                ARouter.getInstance().build("/home/homeactivity").withString("pageCode", "message").navigation(BaseResendActivity.this);
            }
        }, 300);
    }

    private MessageCallback messageCallback = new MessageCallback() {
        @Override
        public void onSend(MessageType messageType) {

        }

        @Override
        public void onSending(MessageType messageType) {

        }

        @Override
        public void onSent(MessageType messageType) {

        }

        @Override
        public void onError(MessageType messageType) {

        }
    };

    /**
     * The callback's methods are empty, so per-message progress and errors are not acted on here.
     */
    private void forwardMsg(ResendMessage resendMessage) {
        ConversationInfo conversationInfo = resendMessage.conversationInfo;
        HandIM.resendMessage(resendMessage.messageType, conversationInfo.getTargetId(), conversationInfo.getConversationType(), messageCallback);
    }

    @Override
    protected void onDestroy() {
        if (sendDisposable != null) {
            sendDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressedSupport() {
        // While a forward is in progress, back presses are swallowed and the screen stays open.
        if (isLoading()) {
            return;
        }
        super.onBackPressedSupport();
    }

    private static class ResendMessage {
        ConversationInfo conversationInfo;
        MessageType messageType;
    }
}
