// Stand-in for the Umeng share and sign-in SDK (not rebuilt): the share board lists the platforms and the app's buttons; no platform app is installed, so a share reports an error.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<SnsPlatform> board = new ArrayList<>();
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        board.clear();
        for (SHARE_MEDIA media : platforms) {
            board.add(new SnsPlatform(media.getName(), media));
        }
        return this;
    }

    /**
     * Adds an entry of the app's own; a tap on it reaches the board listener with no platform.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        // The keyword and both icons are ignored; the board shows only the word.
        buttons.add(new SnsPlatform(showWord, null));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Ignores the page, which the library would attach to the share.
     */
    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public void open() {
        open(null);
    }

    /**
     * The config is ignored; the board is a plain dialog list.
     */
    public void open(ShareBoardConfig config) {
        final List<SnsPlatform> entries = new ArrayList<>(board);
        entries.addAll(buttons);
        String[] names = new String[entries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = entries.get(i).mShowWord;
        }
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    if (boardListener != null) {
                        boardListener.onclick(entries.get(which), entries.get(which).mPlatform);
                    }
                })
                .show();
    }

    /**
     * Unlike the library, this opens no platform app: it always reports onStart and then an error.
     */
    public void share() {
        if (callback != null) {
            callback.onStart(platform);
            callback.onError(platform, new Throwable(platform.getName() + " is not installed"));
        }
    }
}
