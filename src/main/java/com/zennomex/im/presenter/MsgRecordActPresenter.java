/*
 * Loads a window of chat history around a timestamp, converts it into message objects and gives
 * each voice message in it a local audio file where it can. onMsgHistories starts the voice work,
 * reverses the list for the UP direction and hands it to the view. A voice message without a local
 * uri reuses a file named by its message id under the voices folder. Failing that, it is
 * downloaded when it has a remote uri, or else decoded from its Base64 content. Each finished
 * voice message is passed to the view again.
 */
package com.zennomex.im.presenter;

import android.net.Uri;
import android.util.Base64;

import com.zennomex.baselibrary.activity.BasePresenter;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.net.download.DownloadCallback;
import com.zennomex.baselibrary.net.download.RetrofitDownloadClient;
import com.zennomex.im.HIMUtils;
import com.zennomex.im.HandIM;
import com.zennomex.im.activity.IMsgRecordAct;
import com.zennomex.im.activity.MsgRecordActivity;
import com.zennomex.im.message.HVoiceMessage;
import com.zennomex.im.model.IMHistoryContext;
import com.zennomex.im.model.MessageType;
import com.zennomex.im.model.SearchMessage;
import com.zennomex.im.net.ApiService;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class MsgRecordActPresenter extends BasePresenter<IMsgRecordAct> {

    /**
     * Absolute path of the app's files folder plus voices, ending with a separator so a message id
     * can be appended by plain concatenation.
     */
    private String voiceDir;
    /**
     * Voice messages whose download has started and not yet completed; getVoiceMessageByUrl
     * removes an entry once its url completes.
     */
    private ArrayList<HVoiceMessage> downloadList = new ArrayList<>();
    private DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onProgress(String url, int progress) {

        }

        @Override
        public void onError(String url, String error) {

        }

        // The view is told only when url equals a pending message's remote uri string. The message
        // then gets the saved path as its local uri.
        @Override
        public void onCompleted(String url, String path) {
           HVoiceMessage voiceMessage = getVoiceMessageByUrl(url);
           if (voiceMessage != null){
               voiceMessage.setLocalUri(Uri.parse(path));
               getView().onVoiceMessage(voiceMessage);
           }
        }

        @Override
        public void onPause(String url) {

        }
    };
    private String userId;
    private ApiService apiService;

    public MsgRecordActPresenter() {
        userId = HandIM.getInstance().getUserId();
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
        voiceDir = Hippius.getApplicationContext().getFilesDir().getAbsolutePath()
                + File.separator + "voices" + File.separator;
        // mkdir creates only the last folder; saveFile uses mkdirs if the folder is still missing
        // later.
        File file = new File(voiceDir);
        if (!file.exists()){
            file.mkdir();
        }
    }

    public void getHistoryContext(String termId, int searchType, long timestamp, String direction){
        IMHistoryContext date =new IMHistoryContext();
        date.setTermId(termId);
        // Only 1 is sent as PERSON, so 0, 2 or any other value searches a group.
        date.setSearchType(searchType==1?"PERSON":"GROUP");
        date.setDirection(direction);
        date.setImTimeStamp(timestamp);
        date.setSize(20);
        apiService.getHistoriesContext(date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchMessages -> onMsgHistories(searchMessages, direction), this::onMsgHistoriesError);
    }

    private void onMsgHistories(ArrayList<SearchMessage> searchMessages, String direction) {
        ArrayList<MessageType> list = HIMUtils.searchMessage2MessageTypes(searchMessages,userId);
        // Voice handling runs on the same objects that go to the view, so local uris set later by
        // downloads or decoding belong to items the view already holds.
        downloadVoice(list);
        // For UP the list is reversed before it reaches the view, so server order A, B, C arrives
        // as C, B, A.
        if(MsgRecordActivity.Direction.UP.name().equals(direction)){
            //反转
            Collections.reverse(list);
        }
        getView().onMessageTypes(true,direction,list,"");
    }

    /**
     * Failure passes an empty direction and a null list, so the view cannot tell which direction
     * failed.
     */
    private void onMsgHistoriesError(Throwable throwable) {
        getView().onMessageTypes(false,"",null,"");
    }

    private void downloadVoice(ArrayList<MessageType> list) {
        for (MessageType messageType : list) {
            if(messageType instanceof HVoiceMessage){
               HVoiceMessage voiceMessage = (HVoiceMessage) messageType;
               // Messages that already have a local uri are skipped. Because the file name is the
               // message id, a file saved on an earlier load is reused without a download.
               if (voiceMessage.getLocalUri() == null){
                   File file = new File(voiceDir + ((HVoiceMessage)messageType).getMessageId());
                   if (file.exists()){
                       voiceMessage.setLocalUri(Uri.fromFile(file));
                   }else{
                       //downloadFile
                       if (voiceMessage.getRemoteUri() != null){
                           downloadVoiceMessage(voiceMessage);
                       }else if (voiceMessage.getContent() != null){
                           parseVoice(voiceMessage);
                       }
                   }
               }
            }
        }
    }

    private void downloadVoiceMessage(HVoiceMessage voiceMessage) {
        // The message is added before the download starts so the completion callback can find it
        // by url.
        downloadList.add(voiceMessage);
        RetrofitDownloadClient.getInstance().downloadFile(0, voiceMessage.getRemoteUri().toString(),
                voiceMessage.getMessageId(), voiceDir, downloadCallback);
    }

    /**
     * The content check is repeated inside the background task. Nothing is emitted when the file
     * already exists, so onParseVoice then never runs for that message.
     */
    private void parseVoice(HVoiceMessage voiceMessage) {
        if (voiceMessage.getContent() == null){
            return;
        }
        Observable.create((ObservableOnSubscribe<String>) e -> {
            File file = new File(voiceDir, voiceMessage.getMessageId());
            if (voiceMessage.getContent() != null && !file.exists()){
                //save file
                byte[] data = Base64.decode(voiceMessage.getContent(), Base64.NO_WRAP);
                File file1 = saveFile(data, voiceDir,
                        voiceMessage.getMessageId());
                String path = file1.getAbsolutePath();
                e.onNext(path);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> onParseVoice(s, voiceMessage), this::onError);
    }

    private void onParseVoice(String path, HVoiceMessage voiceMessage) {
        if (voiceMessage != null) {
            voiceMessage.setLocalUri(Uri.parse(path));
            getView().onVoiceMessage(voiceMessage);
        }
    }

    /**
     * Decoding or saving errors are dropped here, and the message keeps a null local uri.
     */
    private void onError(Throwable throwable) {
    }

    /**
     * path must end with a separator because the file name is joined by plain concatenation. If
     * writing fails, the partial file is deleted and the exception rethrown. The stream is closed
     * in both cases.
     */
    private static File saveFile(byte[] data, String path, String audioName)
            throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(path + audioName);
        OutputStream output;
        BufferedOutputStream bufferedOutput;
        output = new FileOutputStream(file);
        bufferedOutput = new BufferedOutputStream(output);
        try {
            bufferedOutput.write(data);
            bufferedOutput.flush();
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            bufferedOutput.close();
        }
        return file;
    }

    //按下载地址取出并移除待下载的语音消息
    private HVoiceMessage getVoiceMessageByUrl(String url){
        // Only the first match is removed. Returning right after the removal means the for-each
        // iterator is never advanced over the changed list.
        for (HVoiceMessage voiceMessage : downloadList) {
            if (url != null && url.equals(voiceMessage.getRemoteUri().toString())){
                downloadList.remove(voiceMessage);
                return voiceMessage;
            }
        }
        return null;
    }
}
