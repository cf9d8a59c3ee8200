/*
 * Album plugin of the input bar. A click records the conversation from the extension and, once the
 * storage permission check passes, opens a picker for any image type. The picker's reply arrives
 * in onActivityResult, which turns it into a Uri and hands it to HandIM to send. The click must
 * come before the result, because the result uses the target, type and context that the click
 * stored.
 */
package com.zennomex.im.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.zennomex.baselibrary.utils.GetImagePath;
import com.zennomex.baselibrary.utils.PermissionCheckUtil;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.widget.HIMExtension;

import java.io.File;

/**
 * Picks a picture from the album and sends it as an image message to the conversation.
 */
public class ImagePlugin implements IPluginModule {
    /**
     * These three are copied from the extension at click time and read by onActivityResult, so
     * they stay null or zero until the first click.
     */
    private String mTargetId;
    private int mConversationType;
    private Context mContext;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.him_ext_plugin_image);
    }

    @Override
    public String obtainTitle(Context context) {
        return Utils.getString(R.string.base_from_album);
    }

    @Override
    public void onClick(Fragment currentFragment, HIMExtension extension) {
        mTargetId = extension.getTargetId();
        mConversationType = extension.getConversationType();
        // The application context outlives the fragment, and GetImagePath later resolves the
        // picked Uri with it.
        mContext = currentFragment.getContext().getApplicationContext();
        // The picker opens only when requestPermissions returns true; otherwise nothing starts and
        // no result arrives.
        if (PermissionCheckUtil.requestPermissions(currentFragment, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Request code 0x1 is matched again in onActivityResult. HIMExtension passes every
            // result to every plugin, so that check is what ties the reply to this plugin.
            currentFragment.startActivityForResult(intent, 0x1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, a different request code or a reply without data is ignored.
        if (requestCode == 0x1 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // A file Uri is sent when the picked content resolves to a path.
            String path = GetImagePath.getPath(mContext, data.getData());
            Uri uri = path != null ? Uri.fromFile(new File(path)) : data.getData();
            HandIM.sentImageMessage(mTargetId, mConversationType, uri);
        }
    }
}
