package com.zennomex.baselibrary.widget.banner;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.widget.JSDialog;

/**
 * Message dialog with an OK button that closes it. Without a message it tells that at most nine
 * chats can be picked for forwarding.
 */
public class CommonDialog extends JSDialog {

    public static CommonDialog newInstance(Activity activity) {
        return newInstance(activity, activity.getString(R.string.widget_forward_limit));
    }

    public static CommonDialog newInstance(Activity activity, String message) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setContent(message);
        return dialog;
    }

    public CommonDialog(@NonNull Activity activity) {
        super(activity);
    }
}
