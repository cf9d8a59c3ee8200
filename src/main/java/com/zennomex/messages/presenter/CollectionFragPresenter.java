/*
 * Loads pages of collected messages, optionally limited to one type, and gives every voice message
 * a local audio file path for playback. Audio comes either from a URL downloaded into voiceDir or
 * from Base64 content decoded and written there, and a file already named after the message id is
 * reused. Downloads report back by URL, and downloadList maps that URL back to its message. The
 * view gets each page at once, and the local paths are filled into those same message objects
 * later, when downloads or decoding finish. Removing a message from the collection counts as done
 * only on an HTTP 204 reply.
 */
package com.zennomex.messages.presenter;

import android.util.Base64;

import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.dto.CollectionMessage;
import com.zennomex.baselibrary.fragment.BasePresenter;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.net.download.DownloadCallback;
import com.zennomex.baselibrary.net.download.RetrofitDownloadClient;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.messages.R;
import com.zennomex.messages.fragment.ICollectionFragment;
import com.zennomex.messages.net.ApiService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class CollectionFragPresenter extends BasePresenter<ICollectionFragment> {

    /**
     * Type filter sent with every page request; null stands for all types.
     */
    private String type;
    /**
     * Set by init to the four-letter string "null", not to a null reference.
     */
    private String platform;

    private int page = 0;
    private int pageSize = 20;
    /**
     * App-private files directory plus "voices"; it ends with a separator, so appending a message
     * id gives that message's audio file path.
     */
    private String voiceDir = Hippius.getApplicationContext().getFilesDir().getAbsolutePath()
            + File.separator + "voices" + File.separator;

    /**
     * Messages whose audio download has started; onCompleted finds its message here by URL.
     */
    private ArrayList<CollectionMessage> downloadList = new ArrayList<>();
    private DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onProgress(String url, int progress) {

        }

        // Runs when a download finishes; sets the saved file's path on the matching message, if
        // one is still waiting.
        @Override
        public void onCompleted(String url, String filePath) {
            CollectionMessage message = getVoiceMessageByUrl(url);
            if (message != null) {
                message.getVoiceContent().setLocalPath(filePath);
            }
        }

        @Override
        public void onPause(String url) {

        }

        @Override
        public void onError(String url, String error) {

        }
    };

    private ApiService apiService;

    public CollectionFragPresenter() {
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    /**
     * "all" turns into a null type, meaning no filter. The page is reset to 0 before the first
     * page is loaded.
     */
    public void init(String type) {
        if (type.equals("all")) {
            this.type = null;
        } else {
            this.type = type;
        }

        platform = "null";
        page = 0;
        getMessage();
    }

    public void loadMore() {
        page++;
        getMessage();
    }

    private void getMessage() {
        apiService.getCollections(type, page, pageSize, platform)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMessageAccept, this::onError);
    }

    /**
     * Voice messages are recognised by the type "VcMsg". Their downloads or decoding start before
     * the view gets the list; a null list produces no view call.
     */
    private void onMessageAccept(ArrayList<CollectionMessage> messages) {
        if (messages != null) {
            for (CollectionMessage message : messages) {
                if ("VcMsg".equals(message.getMessageType())) {
                    downloadVoiceMsg(message);
                }
            }
            getView().onMessages(true, messages);
        }
    }

    /**
     * Steps back loadMore's increment so the next loadMore retries the same page. The view gets
     * false and a null list.
     */
    private void onError(Throwable error) {
        if (page > 0) {
            page--;
        }
        getView().onMessages(false, null);
    }

    private void downloadVoiceMsg(CollectionMessage message) {
        // Same path that downloads and decoding write to, so a file saved earlier is reused with
        // no network or decoding work.
        File file = new File(voiceDir + message.getId());
        if (file.exists()) {
            message.getVoiceContent().setLocalPath(file.getAbsolutePath());
        } else {
            CollectionMessage.VoiceContent voiceContent = message.getVoiceContent();
            // When both a URL and inline content exist, the URL is used.
            if (voiceContent.getUrl() != null) {
                //voice message ,need download then play.
                downloadVoiceMessage(message);
            } else if (voiceContent.getContent() != null) {
                //voice message ,need parse then play.
                parseVoice(message);
            }
        }
    }

    private void downloadVoiceMessage(CollectionMessage message) {
        // Registered before the download starts so onCompleted can always find it by URL.
        downloadList.add(message);
        RetrofitDownloadClient.getInstance().downloadFile(0,
                message.getVoiceContent().getUrl(),
                message.getId(),
                voiceDir,
                downloadCallback);
    }

    /**
     * Decoding and the file write run on an io thread, and the path is set on the main thread.
     */
    private void parseVoice(final CollectionMessage message) {
        final CollectionMessage.VoiceContent voiceContent = message.getVoiceContent();
        if (voiceContent.getContent() == null) {
            return;
        }
        Observable.create((ObservableEmitter<String> e) -> {
            File voiceDirFile = new File(voiceDir, message.getId());
            // Existence is checked again on the io thread; if the file appeared meanwhile, nothing
            // is emitted and no path is set.
            if (voiceContent.getContent() != null && !voiceDirFile.exists()) {
                // NO_WRAP decodes content that has no line breaks in it.
                byte[] data = Base64.decode(voiceContent.getContent(), Base64.NO_WRAP);
                File file = saveFile(data, voiceDir, message.getId());
                e.onNext(file.getAbsolutePath());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> onParseVoice(s, message), this::onParseError);
    }

    private void onParseVoice(String path, CollectionMessage message) {
        if (message != null) {
            message.getVoiceContent().setLocalPath(path);
        }
    }

    private void onParseError(Throwable error) {

    }

    /**
     * Creates the directory if needed; filePath must end with a separator because the name is
     * appended directly. On a write error the partial file is deleted and the exception rethrown,
     * which Observable.create passes on to onParseError.
     */
    private static File saveFile(byte[] audioByteArray, String filePath, String fileName) throws IOException {
        File dirFile = new File(filePath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File keyFile = new File(filePath + fileName);
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(keyFile))) {
            bos.write(audioByteArray);
            bos.flush();
        } catch (IOException e) {
            keyFile.delete();
            throw e;
        }
        return keyFile;
    }

    /**
     * Returns the first waiting message with this URL and removes it from downloadList. Returning
     * right after the removal ends the loop, so iteration never continues over the changed list. A
     * null URL matches nothing.
     */
    private CollectionMessage getVoiceMessageByUrl(String url) {
        for (CollectionMessage message : downloadList) {
            if (url != null && url.equals(message.getVoiceContent().getUrl())) {
                downloadList.remove(message);
                return message;
            }
        }
        return null;
    }

    /**
     * The position is passed through unchanged so the view knows which row the result is for.
     */
    public void unCollectMessage(final CollectionMessage message, final int position) {
        apiService.deleteCollectMsg(message.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBodyResponse -> onUnCollectMessageSuccess(responseBodyResponse, position),
                        error -> onUnCollectMessageError(error, position));

    }

    private void onUnCollectMessageSuccess(Response<ResponseBody> response, int position) {
        // Only 204 counts as success; every other status code and any error report failure with
        // the same message text.
        if (response.code() == 204) {
            getView().onUnCollectMsg(true, position, "");
        } else {
            getView().onUnCollectMsg(false, position, Utils.getString(R.string.base_un_collect_fail));
        }
    }

    private void onUnCollectMessageError(Throwable error, int position) {
        getView().onUnCollectMsg(false, position, Utils.getString(R.string.base_un_collect_fail));
    }

}
