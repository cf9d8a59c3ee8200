/*
 * Carries the IM interface over HTTP to a chat server, with a session string from connect added as
 * a query parameter to each later request. A daemon poller thread wakes each second. With a
 * session it fetches the events after the last sequence number it saw; without one, and with a
 * stored token, it opens a new session. Sends and reads run one at a time on a single worker
 * thread, and their results reach callbacks or HandIM through a main-thread Handler. open and poll
 * are synchronized on the instance, so a session can't be replaced while a poll is reading events.
 */
package com.zennomex.rongim;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.im.HIMUtils;
import com.zennomex.im.HandIM;
import com.zennomex.im.IM;
import com.zennomex.im.MessageCallback;
import com.zennomex.im.ResultCallback;
import com.zennomex.im.message.HFileMessage;
import com.zennomex.im.message.HImageMessage;
import com.zennomex.im.message.HMultiMessage;
import com.zennomex.im.message.HRecallNtfMessage;
import com.zennomex.im.message.HRichTextMessage;
import com.zennomex.im.message.HTextMessage;
import com.zennomex.im.message.HVoiceMessage;
import com.zennomex.im.model.ConnectInfo;
import com.zennomex.im.model.ConversationInfo;
import com.zennomex.im.model.HReadReceiptMessage;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.model.MessageType;
import com.zennomex.im.model.SearchMessage;
import com.zennomex.im.widget.provider.MessageItemProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The RC platform's IM client. The vendor's SDK can't be had, so this class is the client itself:
 * it opens a session on the IM server (hipsmsg/v1/im/chat, served by the stand-in server) with the
 * IM token from sign-in, sends and reads through it, and polls the session's events once a second,
 * handing what arrives to HandIM on the main thread. Like the vendor's SDK it reconnects by itself
 * with the IM token stored at sign-in ("sp_im_tokennull") while the user is signed in.
 */
public class RongIMImpl implements IM {
    private static final String TAG = "RongIMImpl";
    private static final String BASE_URL = "http://api.im.example:31190/hipsmsg/v1/im/chat/";
    private static final String UPLOAD_URL = "http://api.im.example:31190/hfle/v1/files/multipart?bucketName=hipsimfile";
    /**
     * Media type for the JSON bodies of the posts and puts below.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Each poller pass sleeps this long before acting, so an event fetch or a reconnect attempt
     * happens at most about once a second.
     */
    private static final long POLL_MILLIS = 1000;

    /** The instance HandIM uses; an older one's poller stops. */
    private static volatile RongIMImpl current;

    /**
     * One client for all requests of this instance, uploads included.
     */
    private final OkHttpClient http = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs connect, each send, fetch and fire-and-forget call in the order they
     * were queued; sendFileMessage relies on that order. It is a daemon thread, so it doesn't keep
     * the process alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Null means not connected. open sets it last, so isConnected turns true only once userId and
     * lastEvent are in place. It is volatile because the main thread, the poller and the worker
     * all read it.
     */
    private volatile String session;
    private volatile String userId;
    /**
     * Set when the server reports the session was taken by another sign-in. It keeps the poller
     * from reopening with the stored token until open runs again through connect.
     */
    private volatile boolean kicked;
    /**
     * Sequence number of the last event handled. It is read and written only inside the
     * synchronized open and poll, so it isn't volatile.
     */
    private long lastEvent;

    @Override
    public void init(Context applicationContext, @Nullable Object options) {
        // Becoming current ends any older instance's poller at its next wake-up, because that
        // loop's condition fails.
        current = this;
        // The poller calls poll and open on its own thread, not on the worker, so polling isn't
        // queued behind sends.
        Thread poller = new Thread(this::pollLoop, TAG + "-poll");
        poller.setDaemon(true);
        poller.start();
    }

    /**
     * Each pass sleeps first, then polls when a session exists, or reopens when there is none, the
     * user wasn't kicked and a token is stored. An interrupt or a newer current instance ends the
     * loop. Other exceptions are logged and retried on the next pass, so a failing open is retried
     * about every second.
     */
    private void pollLoop() {
        while (current == this) {
            try {
                Thread.sleep(POLL_MILLIS);
                if (session != null) {
                    poll();
                } else if (!kicked && storedToken() != null) {
                    open(storedToken());
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                LogUtils.e(TAG, "poll: " + e);
            }
        }
    }

    /** The IM token kept from sign-in, while the user is signed in. */
    private static String storedToken() {
        String accessToken = Hippius.getAccessToken();
        // Without an access token (signed out) it answers null, so the poller doesn't reconnect
        // after sign-out even while the IM token stays stored.
        return accessToken == null || accessToken.isEmpty() ? null : SPConfig.getString("sp_im_tokennull", null);
    }

    /**
     * Sent without a session, since none exists yet. A reply missing userId, lastEvent or session
     * throws; the poller logs it and connect reports it.
     */
    private synchronized void open(String token) throws IOException {
        JsonObject reply = call(new Request.Builder().url(BASE_URL + "connect")
                .post(new FormBody.Builder().add("token", token).build()), false).getAsJsonObject();
        userId = reply.get("userId").getAsString();
        // Set before session, so the first poll starts after the server's latest event and doesn't
        // replay older ones.
        lastEvent = reply.get("lastEvent").getAsLong();
        session = reply.get("session").getAsString();
        // Clearing kicked lets the poller reconnect by itself again.
        kicked = false;
    }

    @Override
    public void connect(Object result, ResultCallback<String> callback) {
        // The argument must be a ConnectInfo; anything else throws ClassCastException on the
        // caller's thread before any work is queued.
        ConnectInfo info = (ConnectInfo) result;
        worker.execute(() -> {
            try {
                open(info.getIMToken());
                // Code 1 and the user id on success, or -1 and the exception's message on failure,
                // both on the main thread.
                main.post(() -> callback.onSuccess(1, userId));
            } catch (Exception e) {
                main.post(() -> callback.onError(-1, e.getMessage()));
            }
        });
    }

    @Override
    public void logout() {
        // Later session-bound calls fail with not_connected and the poller stops fetching events.
        // kicked is left as it was, so if an access token and a stored IM token are still present
        // at the next pass, the poller opens a new session.
        session = null;
        userId = null;
    }

    @Override
    public boolean isConnected() {
        return session != null;
    }

    /**
     * Fetches the events after lastEvent. A server error ends the session. A network IOException
     * propagates to pollLoop, which logs it and keeps the session, so the same events are asked
     * for again next pass.
     */
    private synchronized void poll() throws IOException {
        if (session == null) {
            return;
        }
        JsonArray events;
        try {
            events = call(request("events", "after", String.valueOf(lastEvent)).get(), true).getAsJsonArray();
        } catch (ServerError e) {
            // A kicked code also sets kicked, so the poller doesn't reopen, and HandIM hears of it
            // on the main thread.
            if ("kicked".equals(e.code)) {
                session = null;
                kicked = true;
                main.post(() -> HandIM.getInstance().kickByOthers());
            } else {
                LogUtils.e(TAG, "events: " + e);
                // Any other server error drops the session; the next pass reopens it from the
                // stored token unless the user was kicked.
                session = null;
            }
            return;
        }
        for (JsonElement element : events) {
            JsonObject event = element.getAsJsonObject();
            // Advanced before the event is handled. If handling throws, that event isn't fetched
            // again, but the rest of the batch is: for seq 7, 8, 9 with a failure on 8, lastEvent
            // stays 8 and the next poll gets 9.
            lastEvent = event.get("seq").getAsLong();
            String kind = text(event, "kind");
            if ("message".equals(kind)) {
                MessageType message = toMessage(event);
                // toMessage answers null for content types HIMUtils can't convert; such events are
                // skipped.
                if (message != null) {
                    main.post(() -> HandIM.getInstance().onNewMessageReceive(message));
                }
            } else if ("read".equals(kind)) {
                HReadReceiptMessage receipt = new HReadReceiptMessage();
                receipt.setTargetId(text(event, "targetId"));
                receipt.setLastReadTime(event.get("time").getAsLong());
                receipt.setLastReadId(text(event, "messageId"));
                main.post(() -> HandIM.getInstance().onReadReceiptReceive(receipt));
            } else if ("groupRead".equals(kind)) {
                // Built on the poller thread; HandIM gets the reader ids and their count.
                ArrayList<String> readers = strings(event.getAsJsonArray("readBy"));
                main.post(() -> HandIM.getInstance().onGroupReadReceiptReceive(text(event, "targetId"),
                        text(event, "messageId"), text(event, "uid"), readers.size(), readers));
            } else if ("recall".equals(kind)) {
                // The event carries the recall notice itself, which toMessage turns into an
                // HRecallNtfMessage whose id comes from the event's id field.
                MessageType notice = toMessage(event);
                main.post(() -> HandIM.getInstance().onRecallMessage((HRecallNtfMessage) notice));
            }
        }
    }

    // ---- messages ----

    /** A message of the server as the app's message type, seen from this user. */
    private MessageType toMessage(JsonObject json) {
        // Picks the message class by objectName, then fills in the fields every type shares and
        // the fields that depend on this user.
        String objectName = text(json, "objectName");
        String senderId = text(json, "senderId");
        MessageType message;
        if ("RecallNtf".equals(objectName)) {
            HRecallNtfMessage recall = new HRecallNtfMessage();
            // A notice read from the server is a recall that succeeded; only recallMessage's
            // failure path builds one with false.
            recall.setSuccess(true);
            message = recall;
        } else if ("MultiMsg".equals(objectName)) {
            HMultiMessage multi = new HMultiMessage();
            // A MultiMsg's content is JSON text with title and msgList, as sendMultiMessage writes
            // it.
            JsonObject content = new JsonParser().parse(text(json, "content")).getAsJsonObject();
            multi.setTitle(text(content, "title"));
            multi.setMsgList(text(content, "msgList"));
            message = multi;
        } else {
            // Other types go through HIMUtils as a one-item search result; an empty conversion
            // means an unknown type and answers null.
            SearchMessage search = new SearchMessage();
            search.setObjectName(objectName);
            search.setContent(text(json, "content"));
            ArrayList<SearchMessage> list = new ArrayList<>();
            list.add(search);
            List<MessageType> converted = HIMUtils.searchMessage2MessageTypes(list, "");
            if (converted.isEmpty()) {
                return null;
            }
            message = converted.get(0);
        }
        int type = json.get("type").getAsInt();
        boolean mine = senderId.equals(userId);
        message.setMessageId(text(json, "id"));
        message.setUid(text(json, "uid"));
        message.setSenderId(senderId);
        message.setConversationType(type);
        // A one-to-one message someone else sent is filed under the sender. A message from B to A
        // (targetId A) gets targetId B on A's device, so it lands in A's conversation with B.
        message.setTargetId(type == 1 && !mine ? senderId : text(json, "targetId"));
        message.setSendTime(json.get("time").getAsLong());
        message.setReceiveTime(json.get("time").getAsLong());
        message.setSendStatus(MessageType.SentStatus.SENT);
        message.setMessageDirection(mine ? MessageType.MessageDirection.SEND : MessageType.MessageDirection.RECEIVE);
        ArrayList<String> readBy = strings(json.getAsJsonArray("readBy"));
        if (type == 1 && mine) {
            // For one's own one-to-one message, read is null when it was sent to oneself,
            // otherwise true once anyone is in readBy.
            message.setRead(message.getTargetId().equals(userId) ? null : !readBy.isEmpty());
        } else if (type == 2) {
            message.setNeedReceipt(true);
            // In a group, receipt tells whether this user read it, and the count and list come
            // from readBy.
            message.setReceipt(readBy.contains(userId));
            message.setReadNum(readBy.size());
            message.setReadList(readBy);
        }
        // Only others' messages can mention this user: either atAll is true or the user's id is in
        // atUsers.
        message.setMention(!mine && (json.has("atAll") && json.get("atAll").getAsBoolean()
                || json.has("atUsers") && strings(json.getAsJsonArray("atUsers")).contains(userId)));
        if (message instanceof HVoiceMessage) {
            ((HVoiceMessage) message).setListened(mine || strings(json.getAsJsonArray("listenedBy")).contains(userId));
            ((HVoiceMessage) message).setLocalUri(saveVoice((HVoiceMessage) message));
        } else if (message instanceof HFileMessage) {
            ((HFileMessage) message).setLocalPath(SPConfig.getString(localPathKey(message.getMessageId()), null));
        }
        return message;
    }

    /** Like the vendor's SDK, keeps a voice message's sound as a local file (filesDir/voices/id). */
    private static Uri saveVoice(HVoiceMessage voice) {
        // One file per message id. An existing file is reused, so each voice message is decoded
        // and written once.
        File file = new File(Hippius.getApplicationContext().getFilesDir(), "voices/" + voice.getMessageId());
        if (!file.exists() && voice.getContent() != null) {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                // The content is Base64 without line wrapping, as sendVoiceMessage encodes it.
                out.write(Base64.decode(voice.getContent(), Base64.NO_WRAP));
            } catch (IOException e) {
                // A partly written file is removed, so a later read tries again instead of keeping
                // broken audio.
                file.delete();
                LogUtils.e(TAG, "voice: " + e);
            }
        }
        // Null when nothing could be written or there was no content.
        return file.exists() ? Uri.fromFile(file) : null;
    }

    /** Stores the message on the server and takes its id, time and uid; on the worker thread. */
    private void post(String targetId, int type, MessageType message, String objectName, String content, JsonObject extra) throws IOException {
        // The given extra object becomes the body, so the at-fields from sendTextMessage travel
        // beside type, targetId, objectName and content.
        JsonObject body = extra == null ? new JsonObject() : extra;
        body.addProperty("type", type);
        body.addProperty("targetId", targetId);
        body.addProperty("objectName", objectName);
        body.addProperty("content", content);
        JsonObject stored = call(request("messages").post(RequestBody.create(JSON, body.toString())), true).getAsJsonObject();
        // The server's id, uid and time replace the local ones set by prepare.
        message.setMessageId(text(stored, "id"));
        message.setUid(text(stored, "uid"));
        message.setSendTime(stored.get("time").getAsLong());
    }

    /**
     * Marks the message as outgoing and SENDING, with the local clock as send time.
     */
    private void prepare(String targetId, int type, MessageType message) {
        message.setTargetId(targetId);
        message.setConversationType(type);
        message.setSenderId(userId);
        message.setMessageDirection(MessageType.MessageDirection.SEND);
        message.setSendStatus(MessageType.SentStatus.SENDING);
        message.setSendTime(System.currentTimeMillis());
        message.setNeedReceipt(type == 2); // as every group message read back from the server
        if (message.getMessageId() == null) {
            // Stands until the server assigns an id. history and deleteMessage recognize the
            // "local-" prefix and don't send it to the server. An existing id is kept, as on a
            // file message's second call.
            message.setMessageId("local-" + UUID.randomUUID());
        }
    }

    @Override
    public void sendTextMessage(String targetId, int type, HTextMessage textInfo, MessageCallback callback) {
        prepare(targetId, type, textInfo);
        // Runs on the caller's thread with the local id; onSent or onError follows on the main
        // thread after the post.
        callback.onSending(textInfo);
        JsonObject extra = new JsonObject();
        // Sent only when at-info exists: the atAll flag plus the mentioned user ids, an empty
        // array when none are listed.
        if (textInfo.getAtInfo() != null) {
            extra.addProperty("atAll", textInfo.getAtInfo().isAtAll());
            JsonArray users = new JsonArray();
            if (textInfo.getAtInfo().getUsers() != null) {
                for (IMGroupInfo.User user : textInfo.getAtInfo().getUsers()) {
                    users.add(user.getUserId());
                }
            }
            extra.add("atUsers", users);
        }
        worker.execute(() -> {
            try {
                post(targetId, type, textInfo, SearchMessage.Type.TxtMsg, textInfo.getText(), extra);
                main.post(() -> callback.onSent(textInfo));
            } catch (Exception e) {
                LogUtils.e(TAG, "send: " + e);
                main.post(() -> callback.onError(textInfo));
            }
        });
    }

    /** The sends without a callback: the row appears and updates through HandIM.onNewMessageReceive. */
    private interface Content {
        /**
         * Runs on the worker, so uploads and file reads stay off the caller's thread, and any
         * exception marks the message FAIL.
         */
        String make() throws Exception;
    }

    private void sendAndShow(String targetId, int type, MessageType message, String objectName, Content content) {
        prepare(targetId, type, message);
        // The row appears at once with SENDING and the local id. The same object reaches HandIM
        // again on the main thread with SENT or FAIL and, after a successful post, the server's
        // id.
        HandIM.getInstance().onNewMessageReceive(message);
        worker.execute(() -> {
            try {
                post(targetId, type, message, objectName, content.make(), null);
                message.setSendStatus(MessageType.SentStatus.SENT);
            } catch (Exception e) {
                LogUtils.e(TAG, "send: " + e);
                message.setSendStatus(MessageType.SentStatus.FAIL);
            }
            main.post(() -> HandIM.getInstance().onNewMessageReceive(message));
        });
    }

    @Override
    public void sendImageMessage(String targetId, int type, HImageMessage imageInfo) {
        sendAndShow(targetId, type, imageInfo, SearchMessage.Type.ImgMsg, () -> {
            // The upload runs before the content is read, so the content object is built after the
            // remote uri is set; a failed upload aborts the send.
            Uri remote = Uri.parse(upload(new File(imageInfo.getLocalUri().getPath())));
            imageInfo.setRemoteUri(remote);
            return imageInfo.getContentObject().getString("content");
        });
    }

    @Override
    public void sendVoiceMessage(String targetId, int type, HVoiceMessage voiceInfo) {
        // Own voice counts as listened before the row appears, matching toMessage's rule for one's
        // own messages.
        voiceInfo.setListened(true);
        sendAndShow(targetId, type, voiceInfo, SearchMessage.Type.VcMsg, () -> {
            JsonObject content = new JsonObject();
            // The whole recording goes inline as Base64, which saveVoice decodes on the receiving
            // side.
            content.addProperty("content", Base64.encodeToString(read(new File(voiceInfo.getLocalUri().getPath())), Base64.NO_WRAP));
            content.addProperty("duration", voiceInfo.getDuration());
            return content.toString();
        });
    }

    /**
     * Without a url the file is only kept here: it gets an id and HandIM uploads it, then calls this
     * again with the url set.
     */
    @Override
    public void sendFileMessage(String targetId, int type, HFileMessage fileInfo) {
        if (fileInfo.getUrl() == null) {
            prepare(targetId, type, fileInfo);
            // Marked SENT for the local save; the second call with a url goes through sendAndShow
            // and sets SENDING again.
            fileInfo.setSendStatus(MessageType.SentStatus.SENT);
            HandIM.getInstance().onMessageSaveToLocal(fileInfo);
            return;
        }
        // Read now, before the worker runs.
        String localPath = fileInfo.getLocalPath();
        sendAndShow(targetId, type, fileInfo, SearchMessage.Type.FileMsg, () -> {
            String content = fileInfo.getContentObject().getString("content");
            return content;
        });
        // Queued after sendAndShow's task on the single worker, so the id read here is the server
        // id set by post. If the post failed, the local id is used.
        worker.execute(() -> SPConfig.putString(localPathKey(fileInfo.getMessageId()), localPath));
    }

    @Override
    public void sendRichMessage(String targetId, int type, HRichTextMessage sReceiverId) {
        sendAndShow(targetId, type, sReceiverId, SearchMessage.Type.UrlMsg,
                () -> sReceiverId.getContentObject().getString("content"));
    }

    @Override
    public void sendMultiMessage(String targetId, int type, HMultiMessage multiInfo) {
        // Written as the JSON that toMessage's MultiMsg branch reads back.
        sendAndShow(targetId, type, multiInfo, "MultiMsg", () -> {
            JsonObject content = new JsonObject();
            content.addProperty("title", multiInfo.getTitle());
            content.addProperty("msgList", multiInfo.getMsgList());
            return content.toString();
        });
    }

    /** Puts a file on the file server (the IM's media store) and answers its url. */
    private String upload(File file) throws IOException {
        // One form part named file, carrying the file's name and bytes as octet-stream.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        Request request = new Request.Builder().url(UPLOAD_URL)
                .header("Authorization", "bearer " + Hippius.getAccessToken()).post(body).build();
        try (Response response = http.newCall(request).execute()) {
            // The body is read before the status check and must start with http to count as a url.
            // Anything else throws IOException, which sendAndShow turns into FAIL.
            String url = response.body().string();
            if (!response.isSuccessful() || !url.startsWith("http")) {
                throw new IOException("upload failed: " + response.code());
            }
            return url;
        }
    }

    private static byte[] read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks and stops when read returns 0 or -1; the whole file ends up in
            // memory.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    // ---- reading ----

    @Override
    public void getHistoryMessages(int type, String targetId, String lastMessageId, int count, ResultCallback<List<MessageType>> callback) {
        // No objectName, so request leaves the filter out and all types come back.
        history(type, targetId, lastMessageId, count, null, callback);
    }

    @Override
    public void getImgHistoryMessages(int type, String targetId, String lastMessageId, int timestamp, int count, ResultCallback<List<MessageType>> callback) {
        // The same page query limited to image messages.
        history(type, targetId, lastMessageId, count, SearchMessage.Type.ImgMsg, callback);
    }

    /** A page of count messages older than lastMessageId ("-1" or none: the newest), oldest first. */
    private void history(int type, String targetId, String lastMessageId, int count, String objectName,
                         ResultCallback<List<MessageType>> callback) {
        // A missing or local id asks for the newest page, e.g. "local-…" becomes before=-1.
        String before = lastMessageId == null || lastMessageId.startsWith("local-") ? "-1" : lastMessageId;
        fetch(request("messages", "type", String.valueOf(type), "targetId", targetId, "before", before,
                "count", String.valueOf(count), "objectName", objectName).get(), callback, json -> {
            List<MessageType> messages = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                MessageType message = toMessage(element.getAsJsonObject());
                if (message != null) {
                    messages.add(message);
                }
            }
            return messages;
        });
    }

    @Override
    public void getConversationList(ResultCallback<List<ConversationInfo>> callback) {
        fetch(request("conversations").get(), callback, json -> {
            List<ConversationInfo> list = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                ConversationInfo info = new ConversationInfo();
                info.setTargetId(text(item, "targetId"));
                info.setConversationType(item.get("type").getAsInt());
                info.setUnReadNum(item.get("unread").getAsInt());
                info.setHasAtMessage(item.get("atMessage").getAsBoolean());
                // Without a last message, or with one toMessage can't convert, the summary and
                // time stay unset.
                MessageType last = item.has("last") ? toMessage(item.getAsJsonObject("last")) : null;
                if (last != null) {
                    info.setLastMsg(MessageItemProvider.summary(last));
                    info.setLastMsgTime(last.getSendTime());
                }
                list.add(info);
            }
            return list;
        });
    }

    @Override
    public void getConversationUnReadNum(String targetId, int type, ResultCallback<Integer> callback) {
        // Reads the single conversation's unread count.
        fetch(conversation(type, targetId).get(), callback, json -> json.getAsJsonObject().get("unread").getAsInt());
    }

    @Override
    public void getConversationNotificationStatus(int conversationType, String targetId, ResultCallback<Boolean> callback) {
        // The conversation's dnd flag answers the notification status.
        fetch(conversation(conversationType, targetId).get(), callback, json -> json.getAsJsonObject().get("dnd").getAsBoolean());
    }

    @Override
    public void getGroupMsgReadList(String groupId, MessageType messageType, ResultCallback<ArrayList<String>> callback) {
        // The readers are asked for by message id alone.
        fetch(request("messages/" + messageType.getMessageId() + "/readers").get(), callback, json -> strings(json.getAsJsonArray()));
    }

    // ---- changes ----

    @Override
    public void clearUnreadNum(String targetId, int type) {
        // Fire-and-forget: a failure is only logged, so the local view may differ from the server.
        JsonObject body = new JsonObject();
        body.addProperty("unread", 0);
        send(conversation(type, targetId).put(RequestBody.create(JSON, body.toString())));
    }

    @Override
    public void setConversationNotificationStatus(int conversationType, String targetId, boolean bool) {
        JsonObject body = new JsonObject();
        body.addProperty("dnd", bool);
        send(conversation(conversationType, targetId).put(RequestBody.create(JSON, body.toString())));
    }

    @Override
    public void removeConversation(int type, String targetId) {
        // Deletes the conversation on the server, without a callback.
        send(conversation(type, targetId).delete());
    }

    @Override
    public void sendReadReceiptMessage(int conversationType, String targetId, long timestamp, String messageId) {
        JsonObject body = new JsonObject();
        body.addProperty("targetId", targetId);
        body.addProperty("time", timestamp);
        body.addProperty("messageId", messageId);
        // One receipt with the target, time and message id given.
        send(request("receipts").post(RequestBody.create(JSON, body.toString())));
    }

    @Override
    public void sendGroupReceiptMessage(String groupId, ArrayList<MessageType> messagesList) {
        // With no messages, nothing is sent.
        if (messagesList == null || messagesList.isEmpty()) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("groupId", groupId);
        JsonArray ids = new JsonArray();
        for (MessageType message : messagesList) {
            ids.add(message.getMessageId());
            // Marked before the request runs, so a failed request still leaves them marked.
            message.setReceipt(true);
        }
        body.add("ids", ids);
        send(request("group-receipts").post(RequestBody.create(JSON, body.toString())));
    }

    /** The sender's recall: the row becomes a recall notice with the message's id. */
    @Override
    public void recallMessage(String id, int type, MessageType messageType) {
        // The server answers with the recall notice, which toMessage converts. Either outcome
        // reaches HandIM on the main thread through fetch.
        fetch(request("messages/" + messageType.getMessageId() + "/recall").post(RequestBody.create(JSON, "{}")),
                new ResultCallback<MessageType>() {
                    @Override
                    public void onSuccess(int code, MessageType result) {
                        HandIM.getInstance().onRecallMessage((HRecallNtfMessage) result);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // A failed recall still yields a notice, carrying the original id and
                        // success false.
                        HRecallNtfMessage failed = new HRecallNtfMessage();
                        failed.setMessageId(messageType.getMessageId());
                        failed.setSuccess(false);
                        HandIM.getInstance().onRecallMessage(failed);
                    }
                }, json -> toMessage(json.getAsJsonObject()));
    }

    @Override
    public void deleteMessage(String messageId) {
        // A local id never reached the server, so there is nothing to delete there.
        if (messageId != null && !messageId.startsWith("local-")) {
            send(request("messages/" + messageId).delete());
        }
    }

    @Override
    public void setVoiceMessageListened(HVoiceMessage voiceMessage) {
        // Marked locally at once; the server call may fail without a trace beyond the log.
        voiceMessage.setListened(true);
        send(request("messages/" + voiceMessage.getMessageId() + "/listened").post(RequestBody.create(JSON, "{}")));
    }

    @Override
    public void updateFileLocalPath(String messageId, String localPath) {
        // The same key toMessage reads back for file messages.
        SPConfig.putString(localPathKey(messageId), localPath);
    }

    /** The vendor's SDK keeps image thumbnails; this client keeps none. */
    @Override
    public void clearThumpCache() {
    }

    private static String localPathKey(String messageId) {
        return "im_file_local_path_" + messageId;
    }

    // ---- transport ----

    private static final class ServerError extends IOException {
        /**
         * The server's error code, or not_connected when call finds no session. Being an
         * IOException, it passes through the IOException paths.
         */
        final String code;

        ServerError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Reader<T> {
        /**
         * Runs on the worker, so conversions that write files stay off the main thread.
         */
        T read(JsonElement json) throws Exception;
    }

    /** A request to path with the given query pairs (null values left out); call adds the session. */
    private Request.Builder request(String path, String... query) {
        HttpUrl.Builder url = HttpUrl.parse(BASE_URL + path).newBuilder();
        // Takes name, value pairs; a pair with a null value is skipped and an unpaired trailing
        // name is ignored. request("events", "after", "42") gives …/events?after=42.
        for (int i = 0; i + 1 < query.length; i += 2) {
            if (query[i + 1] != null) {
                url.addQueryParameter(query[i], query[i + 1]);
            }
        }
        return new Request.Builder().url(url.build());
    }

    private Request.Builder conversation(int type, String targetId) {
        // Path conversations/{type}/{targetId} for the per-conversation calls.
        return request("conversations/" + type + "/" + targetId);
    }

    private JsonElement call(Request.Builder request, boolean needSession) throws IOException {
        // Session-bound calls fail fast when not connected; open alone passes false.
        if (needSession && session == null) {
            throw new ServerError("not_connected", "IM is not connected");
        }
        Request built = request.build();
        if (needSession) {
            // The session is added as a query parameter, replacing any session value already
            // present.
            built = built.newBuilder().url(built.url().newBuilder().setQueryParameter("session", session).build()).build();
        }
        try (Response response = http.newCall(built).execute()) {
            // Parsed before the status check. A body that isn't JSON throws Gson's runtime parse
            // exception rather than ServerError.
            JsonElement json = new JsonParser().parse(response.body().string());
            if (!response.isSuccessful()) {
                JsonObject error = json.getAsJsonObject();
                // An error body must be an object; its code and message become the ServerError.
                throw new ServerError(text(error, "code"), text(error, "message"));
            }
            return json;
        }
    }

    /** Runs the request on the worker and hands the result, read there, to the callback on the main thread. */
    private <T> void fetch(Request.Builder request, ResultCallback<T> callback, Reader<T> reader) {
        worker.execute(() -> {
            try {
                T result = reader.read(call(request, true));
                // The result is converted on the worker and handed over on the main thread with
                // code 1; a failure gives -1 and the message.
                main.post(() -> callback.onSuccess(1, result));
            } catch (Exception e) {
                LogUtils.e(TAG, request.build().url().encodedPath() + ": " + e);
                main.post(() -> callback.onError(-1, e.getMessage()));
            }
        });
    }

    private void send(Request.Builder request) {
        // No result is reported; failures are only logged with the request path.
        worker.execute(() -> {
            try {
                call(request, true);
            } catch (Exception e) {
                LogUtils.e(TAG, request.build().url().encodedPath() + ": " + e);
            }
        });
    }

    private static String text(JsonObject object, String field) {
        JsonElement element = object.get(field);
        // A missing field or JSON null gives null; numbers come back as their text.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static ArrayList<String> strings(JsonArray array) {
        ArrayList<String> list = new ArrayList<>();
        // A missing array gives an empty list, so readBy, atUsers and listenedBy may be absent.
        if (array != null) {
            for (JsonElement element : array) {
                list.add(element.getAsString());
            }
        }
        return list;
    }
}
