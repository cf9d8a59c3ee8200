/*
 * Looks up the him_list ListView in MultiMsgActivity's layout and stores it in the activity's
 * listView field. The one-argument constructor searches from the window's decor view. unbind nulls
 * that field and throws if it is called a second time.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.im.R;

public class MultiMsgActivity_ViewBinding implements Unbinder {
    private MultiMsgActivity target;

    @UiThread
    public MultiMsgActivity_ViewBinding(MultiMsgActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MultiMsgActivity_ViewBinding(MultiMsgActivity target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.him_list, "field 'listView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MultiMsgActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Cleared before the field, so a repeat call trips the null check above.
        this.target = null;

        target.listView = null;
    }
}
