/*
 * Adds a file-sending entry to the chat input extension, with its own icon and title. On click it
 * records the conversation's target id and type, checks storage permissions and opens the file
 * picker with request code 0x2. The picker's result comes back through onActivityResult, which
 * queues each chosen file on a main-thread Handler, and the Handler sends it as a file message to
 * the recorded conversation. onClick must run before any result arrives, because the Handler reads
 * the fields it sets.
 */
package com.zennomex.im.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.zennomex.baselibrary.utils.PermissionCheckUtil;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.activity.IMFileSelectActivity;
import com.zennomex.im.widget.HIMExtension;

import java.io.File;
import java.util.ArrayList;

public class FilePlugin implements IPluginModule {
    /**
     * Set in onClick and read later by the Handler as each queued file is sent, so files go to the
     * conversation that was current when the picker was opened.
     */
    int mConversationType;
    String mTargetId;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            File file = (File) msg.obj;
            HandIM.sendFileMessage(mTargetId, mConversationType, file);
        }
    };

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context,R.drawable.him_ext_plugin_file_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return Utils.getString(R.string.base_file);
    }

    @Override
    public void onClick(Fragment currentFragment, HIMExtension extension) {
        mTargetId = extension.getTargetId();
        mConversationType = extension.getConversationType();
        // The picker opens only when requestPermissions returns true; otherwise nothing is started
        // here.
        if (PermissionCheckUtil.requestPermissions(currentFragment, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            IMFileSelectActivity.startActivityForResult(currentFragment, 0x2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 0x2) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<File> files = (ArrayList) data.getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
                // send the selected files one after another, 300 ms apart
                for (int i = 0; i < files.size(); i++){
                    Message message = new Message();
                    message.obj = files.get(i);
                    // For example, three files are posted with delays of 0, 300 and 600 ms.
                    handler.sendMessageDelayed(message, i * 300);
                }
            }
        }
    }
}
