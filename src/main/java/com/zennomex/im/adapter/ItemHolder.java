package com.zennomex.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.im.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The row the IM lists share (him_item_common): an optional letter or year header, then check box,
 * portrait, name, a second line and a time or action text at the end. Unused parts are hidden by
 * the adapter.
 */
public class ItemHolder extends RecyclerView.ViewHolder {
    public final TextView tvLetter, tvName, tvContent, tvTime;
    public final View lytItem;
    public final CheckBox ckb;
    public final ImageView ivHead;

    public ItemHolder(View itemView) {
        super(itemView);
        tvLetter = itemView.findViewById(R.id.tv_letter);
        lytItem = itemView.findViewById(R.id.lyt_item);
        ckb = itemView.findViewById(R.id.ckb);
        ivHead = itemView.findViewById(R.id.iv_head);
        tvName = itemView.findViewById(R.id.tv_name);
        tvContent = itemView.findViewById(R.id.tv_content);
        tvTime = itemView.findViewById(R.id.tv_time);
    }

    public static ItemHolder create(Context context, ViewGroup parent) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.him_item_common, parent, false));
    }

    /**
     * Shows the row as a header with this text only.
     */
    public void showHeader(CharSequence text) {
        tvLetter.setVisibility(View.VISIBLE);
        tvLetter.setText(text);
        lytItem.setVisibility(View.GONE);
    }

    /**
     * Shows the row as an entry; a null content or time hides that text.
     */
    public void showItem(CharSequence name, CharSequence content, CharSequence time) {
        tvLetter.setVisibility(View.GONE);
        lytItem.setVisibility(View.VISIBLE);
        tvName.setText(name);
        tvContent.setVisibility(content == null ? View.GONE : View.VISIBLE);
        tvContent.setText(content);
        tvTime.setVisibility(time == null ? View.GONE : View.VISIBLE);
        tvTime.setText(time);
        ckb.setVisibility(View.GONE);
    }

    public static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
