/*
 * Loads chat history around a point in time, makes voice messages playable from local files,
 * bookmarks messages on the server and bundles messages into one multi-message. Each fetched voice
 * message is resolved in one of three ways. A file in voiceDir named by the message id is reused;
 * failing that, the remote URI is downloaded; failing that, the Base64 content is decoded into
 * that file. The two async routes end by setting a local URI and passing the message to the view's
 * onVoiceMessage. downloadList links started downloads to their completion callback, and view
 * callbacks run on the main thread.
 */
package com.zennomex.im.presenter;

import android.net.Uri;
import android.util.Base64;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.dto.CollectionMessageRequest;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.net.download.DownloadCallback;
import com.zennomex.baselibrary.net.download.RetrofitDownloadClient;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.HIMUtils;
import com.zennomex.im.R;
import com.zennomex.im.activity.MsgRecordActivity;
import com.zennomex.im.fragment.IHIMConversationFragment;
import com.zennomex.im.message.HFileMessage;
import com.zennomex.im.message.HImageMessage;
import com.zennomex.im.message.HMultiMessage;
import com.zennomex.im.message.HRichTextMessage;
import com.zennomex.im.message.HTextMessage;
import com.zennomex.im.message.HVoiceMessage;
import com.zennomex.im.model.IMHistoryContext;
import com.zennomex.im.model.MessageType;
import com.zennomex.im.model.SearchMessage;
import com.zennomex.im.net.ApiService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class HIMConvFragPresenter extends BasePresenter<IHIMConversationFragment> {

    /**
     * Voice messages whose download has started; the completion callback finds a message here by
     * its remote URI and removes it.
     */
    private ArrayList<HVoiceMessage> downloadList = new ArrayList<>();

    private DownloadCallback downloadCallback = new DownloadCallback() {

        @Override
        public void onProgress(String requestId, int progress) {

        }

        @Override
        public void onCompleted(String requestId, String uri) {
            // The requestId delivered here is compared with each pending message's remote URI
            // string; when nothing matches, the result is ignored.
            HVoiceMessage message = getVoiceMessageByUrl(requestId);
            if (message != null) {
                message.setLocalUri(Uri.parse(uri));
                getView().onVoiceMessage(message);
            }
        }

        @Override
        public void onPause(String requestId) {

        }

        @Override
        public void onError(String requestId, String type) {

        }
    };

    private ApiService apiService;

    /**
     * Current user id from preferences, empty when unset; used when converting search results into
     * MessageType objects.
     */
    private String userId;

    private String voiceDir;

    public HIMConvFragPresenter() {
        apiService = RetrofitClient.getInstance().getService(ApiService.class);

        userId = SPConfig.getString("sp_userid", "");
        // Ends with a separator, so saveFile and downloadVoice can append a message id directly to
        // form a file path.
        voiceDir = Hippius.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "voices" + File.separator;

        File file = new File(voiceDir);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * 获取会话上下文消息
     */
    public void getHistoryContext(String searchId, int mConversationType, long timeStamp,String direction, boolean isRacking) {

        IMHistoryContext context = new IMHistoryContext();
        context.setTermId(searchId);
        // Conversation type 1 searches a person chat; any other value searches a group.
        context.setSearchType(mConversationType == 1 ? "PERSON" : "GROUP");
        context.setDirection(direction);
        context.setImTimeStamp(timeStamp);
        // Up to 100 messages are requested on the side of timeStamp given by direction; isRacking
        // is not read here and only travels back to the view.
        context.setSize(100);

        apiService.getHistoriesContext(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchMessages -> onMsgHistories(searchMessages, direction, isRacking), this::onMsgHistoriesError);
    }

    private void onMsgHistories(ArrayList<SearchMessage> searchMessages, String direction, boolean isRacking) {

        ArrayList<MessageType> messageList = HIMUtils.searchMessage2MessageTypes(searchMessages, userId);
        for (MessageType messageType : messageList) {
            // Marks every converted message as coming from the server.
            messageType.setFromRemote(true);
        }

        // Voice resolution works on the same objects that go to the view, and async results arrive
        // later through onVoiceMessage.
        downloadVoice(messageList);

        // 根据翻页方向判断是否需要反转集合元素位置
        if (MsgRecordActivity.Direction.UP.name().equals(direction)) {
            // For paging UP, the server's order is flipped before the list goes to the view.
            Collections.reverse(messageList);
        }

        getView().onMessageTypes(true, direction, messageList, "", isRacking);
    }

    // 是否有远端语音消息需要下载
    private void downloadVoice(ArrayList<MessageType> list) {

        for (MessageType messageType : list) {
            if (messageType instanceof HVoiceMessage) {
                HVoiceMessage message = (HVoiceMessage) messageType;
                // Messages that already have a local URI are skipped, and a file with the same id
                // in voiceDir is reused without any network or decode work.
                if (message.getLocalUri() == null) {

                    File file = new File(voiceDir + message.getMessageId());
                    if (file.exists()) {
                        message.setLocalUri(Uri.fromFile(file));
                    } else {
                        // 如果没有缓存到本地
                        if (message.getRemoteUri() != null) {
                            downloadVoiceMessage(message);
                        } else {
                            if (message.getContent() != null) {
                                parseVoice(message);
                            }
                        }
                    }
                }
            }
        }
    }

    private void downloadVoiceMessage(HVoiceMessage message) {

        downloadList.add(message);

        RetrofitDownloadClient.getInstance().downloadFile(0, message.getRemoteUri().toString(), message.getMessageId(), voiceDir, downloadCallback);
    }

    private void parseVoice(HVoiceMessage message) {

        if (message.getContent() == null) {
            return;
        }

        // Decoding and writing run on an io thread. A value is emitted only when content exists
        // and the file is still absent, so if the file was written in the meantime, nothing
        // reaches onParseVoice.
        Observable.<String>create(emitter -> {
            File file = new File(voiceDir, message.getMessageId());
            if (message.getContent() != null && !file.exists()) {
                byte[] bytes = Base64.decode(message.getContent(), Base64.NO_WRAP);
                File msgFile = saveFile(bytes, voiceDir, message.getMessageId());
                emitter.onNext(msgFile.getAbsolutePath());
                return;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(file -> onParseVoice(file, message), this::onError);
    }

    private void onParseVoice(String path, HVoiceMessage message) {
        if (message != null) {
            message.setLocalUri(Uri.parse(path));
            getView().onVoiceMessage(message);
        }
    }

    /**
     * Creates filePath if needed and writes bytes to filePath + fileName, so filePath must end
     * with a separator. On a write failure the partial file is deleted and the IOException is
     * rethrown; the stream is closed either way.
     */
    private static File saveFile(byte[] bytes, String filePath, String fileName) throws IOException {
        File destDir = new File(filePath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File file = new File(filePath + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bos.write(bytes);
            bos.flush();
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            bos.close();
        }
        return file;
    }

    private HVoiceMessage getVoiceMessageByUrl(String requestId) {

        for (HVoiceMessage message : downloadList) {
            if (requestId != null && requestId.equals(message.getRemoteUri().toString())) {
                // Returning right after the removal means the for-each loop never touches the list
                // after it changed.
                downloadList.remove(message);
                return message;
            }
        }

        return null;
    }

    private void onMsgHistoriesError(Throwable throwable) {
        // A failure is reported with a null list and an empty direction, which the view must
        // accept.
        getView().onMessageTypes(false, "", null, "",false);
    }

    // 收藏消息
    public void collectMessage(ArrayList<MessageType> messageTypes) {

        // Only voice, image, text, file and rich text messages are kept; other types are removed
        // from the caller's list itself.
        Iterator<MessageType> iterator = messageTypes.iterator();
        while (iterator.hasNext()) {
            MessageType next = iterator.next();
            if (!(next instanceof HVoiceMessage) && !(next instanceof HImageMessage) && !(next instanceof HTextMessage) && !(next instanceof HFileMessage) && !(next instanceof HRichTextMessage)) {
                iterator.remove();
            }
        }

        // 组装收藏所需数据类
        ArrayList<CollectionMessageRequest> list = new ArrayList<>();

        for (MessageType messageType : messageTypes) {
            // 收藏 目前类型设置为"null"
            String type = "null";

            CollectionMessageRequest request = new CollectionMessageRequest();
            // This is the four-letter text "null", not a null reference.
            request.setType(type);

            // Each request carries only the message uid and its send time.
            request.setMessageId(messageType.getUid());
            request.setSendTimeStamp(messageType.getSendTime());

            list.add(request);
        }

        apiService.collectMessage(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCollectSuccess, this::onCollectError);

    }

    private void onCollectSuccess(Response<ResponseBody> response) {
        // 204 counts as success. Any other code below 300 reads the message from the body, and 300
        // and above read it from the error body, e.g. 200 uses body() and 404 uses errorBody().
        if (response.code() == 204) {
            getView().onCollect(true, Utils.getString(R.string.base_collect_success));
            return;
        }

        if (response.code() < 300) {
            String error = getError(response.body())[1];
            getView().onCollect(false, error);
        } else {
            String error = getError(response.errorBody())[1];
            getView().onCollect(false, error);
        }

    }

    private void onCollectError(Throwable throwable) {
        String error = getError(throwable)[1];
        getView().onCollect(false, error);
    }

    public HMultiMessage getMultiMessages(ArrayList<MessageType>multiMessageTypes,String targetName){

        // Sorts the caller's list in place with a new MessageType as the Comparator, so the bundle
        // follows that ordering.
        Collections.sort(multiMessageTypes,new MessageType());

        HMultiMessage message = new HMultiMessage();
        message.setTitle(String.format(Utils.getString(R.string.base_sb_con_history),targetName));

        Iterator<MessageType> iterator = multiMessageTypes.iterator();
        JSONArray array = new JSONArray();
        while (iterator.hasNext()){
            MessageType next = iterator.next();
            if(next instanceof HTextMessage || next instanceof HImageMessage
                    || next instanceof HFileMessage || next instanceof HRichTextMessage){
                // Only text, image, file and rich text messages with SENT status and a non-null
                // content object go into the JSON array, whose string form becomes the message
                // list.
                if(next.getSendStatus() == MessageType.SentStatus.SENT){
                    JSONObject contentObject = next.getContentObject();
                    if(contentObject != null){
                        array.put(contentObject);
                    }
                }
            }
        }

        message.setMsgList(array.toString());

        return message;
    }

    /**
     * Errors from parseVoice end here and are dropped, leaving that message without a local URI.
     */
    private void onError(Throwable throwable) {
    }

}
