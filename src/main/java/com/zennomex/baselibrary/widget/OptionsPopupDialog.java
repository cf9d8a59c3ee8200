/*
 * Builds its list with BottomSheetListDialog.createList and makes it the whole content, sized to
 * 80% of the screen width. The listener is read at tap time, so it may be set after construction,
 * and its setter returns the dialog for chaining.
 */
package com.zennomex.baselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zennomex.baselibrary.R;

/**
 * A centred list of options. Tapping one dismisses the dialog and reports its index.
 */
public class OptionsPopupDialog extends Dialog {

    private OnOptionsItemClickedListener listener;

    public static OptionsPopupDialog newInstance(Context context, String[] options) {
        return new OptionsPopupDialog(context, options);
    }

    public OptionsPopupDialog(@NonNull Context context, String[] options) {
        super(context, R.style.Dialog_No_Border);
        ListView listView = BottomSheetListDialog.createList(context, options);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog closes even when no listener is set; the listener then gets the tapped
            // row's position.
            dismiss();
            if (listener != null) {
                listener.onOptionsItemClicked(position);
            }
        });
        setContentView(listView);
        // Example: on a 1080 px wide screen the window is 864 px wide.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public OptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int which);
    }
}
