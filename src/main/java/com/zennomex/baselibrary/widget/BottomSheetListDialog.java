package com.zennomex.baselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.baselibrary.R;

/**
 * A list of texts along the bottom of the screen. A tap on a row goes to the listener with the
 * row's position; the listener dismisses the dialog when it is done with it.
 */
public class BottomSheetListDialog extends Dialog {

    public BottomSheetListDialog(@NonNull Context context, String[] items, AdapterView.OnItemClickListener listener) {
        super(context, R.style.Dialog_No_Border);
        ListView listView = createList(context, items);
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Dark text rows on white, whatever the dialog theme.
     */
    static ListView createList(Context context, String[] items) {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(Color.parseColor("#FF333333"));
                view.setGravity(Gravity.CENTER);
                return view;
            }
        });
        return listView;
    }
}
