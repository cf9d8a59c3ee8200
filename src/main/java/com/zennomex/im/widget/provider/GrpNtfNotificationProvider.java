/*
 * Turns a group notice message into one small grey line of text. bindView collects the operator id
 * and the affected user ids, then asks HandIM for their names within the message's target. It then
 * picks a string resource by checking, in order, the all-members ban flag, the single ban flag and
 * the ending of the operation string. An operation that matches no known ending is shown as its
 * raw text.
 */
package com.zennomex.im.widget.provider;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.HandIM;
import com.zennomex.im.R;
import com.zennomex.im.message.HGrpNtfMessage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A group notice as one centred line, e.g. "Ann invited Bob to the group". Names come from the
 * group's cached member list.
 */
public class GrpNtfNotificationProvider extends MessageItemProvider<HGrpNtfMessage> {

    public GrpNtfNotificationProvider() {
        super(HGrpNtfMessage.class);
    }

    @Override
    public boolean isNotification() {
        return true;
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        return newTextView(context, 12, 0xFF9B9B9B);
    }

    @Override
    public void bindView(View view, int position, HGrpNtfMessage message) {
        // The operator always sits at index 0. The loop below depends on this, because it reads
        // affected users from index 1 onward.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(message.getOperatorUserId());
        // With a null user id array only the operator is in the list, so users ends up as an empty
        // string.
        if (message.getUserIds() != null) ids.addAll(Arrays.asList(message.getUserIds()));
        // All names are fetched in one call. An id missing from the returned map gives a null
        // name.
        ArrayMap<String, String> names = HandIM.getInstance().getUserNames(message.getTargetId(), ids);
        String operator = names.get(message.getOperatorUserId());
        ArrayList<String> userNames = new ArrayList<>();
        for (int i = 1; i < ids.size(); i++) userNames.add(names.get(ids.get(i)));
        String users = TextUtils.join(", ", userNames);
        // A null operation is treated as empty. The ending checks then all fail, and the line
        // stays blank unless a ban flag is set.
        String operation = message.getOperation() == null ? "" : message.getOperation();
        String text;
        // The ban flags are boxed Booleans, and null means the notice is not about banning. The
        // operation is therefore examined only when both flags are null. Matching on the ending
        // means, for example, both "invite" and "group_invite" select the invite text.
        if (message.getAllBan() != null) {
            text = Utils.getString(message.getAllBan() ? R.string.him_ntf_all_ban : R.string.him_ntf_all_unban);
        } else if (message.getBan() != null) {
            text = String.format(Utils.getString(message.getBan() ? R.string.him_ntf_ban : R.string.him_ntf_unban), operator, users);
        } else if (operation.endsWith("create")) {
            text = String.format(Utils.getString(R.string.him_ntf_create), operator);
        } else if (operation.endsWith("quit")) {
            text = String.format(Utils.getString(R.string.him_ntf_quit), operator);
        } else if (operation.endsWith("dismiss")) {
            text = Utils.getString(R.string.him_ntf_dismiss);
        } else if (operation.endsWith("rename")) {
            text = String.format(Utils.getString(R.string.him_ntf_rename), operator);
        } else if (operation.endsWith("avatar")) {
            text = String.format(Utils.getString(R.string.him_ntf_avatar), operator);
        } else if (operation.endsWith("invite")) {
            text = String.format(Utils.getString(R.string.him_ntf_invite), operator, users);
        } else if (operation.endsWith("kick")) {
            text = String.format(Utils.getString(R.string.him_ntf_kick), operator, users);
        } else if (operation.endsWith("change")) {
            // The change text is formatted with the affected user names only, without the
            // operator.
            text = String.format(Utils.getString(R.string.him_ntf_change), users);
        } else {
            text = operation;
        }
        ((TextView) view).setText(text);
    }
}
