package com.zennomex.messages.adapter;

import android.content.Context;

import com.zennomex.baselibrary.bean.Message;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.messages.R;

import java.util.ArrayList;

/**
 * The results of a search in one channel, drawn as in MsgListAdapter with the keyword coloured and
 * only the first article or link of a message (the presenter lists the others as rows of their
 * own). A row with the message id "bottom" ends the list. Any tap on a row is a click on it.
 */
public class ChannelMsgListAdapter extends MsgListAdapter {

    public ChannelMsgListAdapter(Context context, ArrayList<Message> data) {
        super(context, data, null, null);
        maxChildren = 1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        setOnLongItemClickListener(new OnSubItemLongClickListener() {
            @Override
            public void onItemClick(int position) {
                onItemClickListener.onItemClick(position);
            }

            @Override
            public void onItemLongClick(int position) {
            }

            @Override
            public void onChildClickListener(int position, int childPosition) {
                onItemClickListener.onItemClick(position);
            }

            @Override
            public void onChildLongClickListener(int position, int childPosition) {
            }
        });
    }

    public void notifyDataSetChanged(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    protected String tipText(Message message) {
        return "bottom".equals(message.getMessageId()) ? Utils.getString(R.string.msg_no_more) : super.tipText(message);
    }
}
