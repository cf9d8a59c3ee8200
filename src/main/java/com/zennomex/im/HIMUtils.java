/*
 * Static helpers for the IM module: dp/px conversion by screen density, and two-way mapping
 * between the stored conversation record (TConversationInfo) and the user and group models. The
 * larger part turns search results into the typed message objects used elsewhere. Each
 * SearchMessage is matched by object name and its content is parsed as JSON where the type needs
 * it. One private helper then fills the fields every message shares. No state is kept, and every
 * call builds new objects.
 */
package com.zennomex.im;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.zennomex.baselibrary.greendao.bean.TConversationInfo;
import com.zennomex.im.message.HFileMessage;
import com.zennomex.im.message.HImageMessage;
import com.zennomex.im.message.HRichTextMessage;
import com.zennomex.im.message.HTextMessage;
import com.zennomex.im.message.HVoiceMessage;
import com.zennomex.im.model.IMGroupInfo;
import com.zennomex.im.model.MessageType;
import com.zennomex.im.model.SearchMessage;
import com.zennomex.im.model.SimpleUserInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HIMUtils {

    /**
     * 将px值转换为dp值，保证尺寸大小不变
     */

    public static int px2dp(Context context,float pxValue) {
        // Divides by density and adds 0.5 before the int cast, rounding to nearest for
        // non-negative input; 50px at density 3.0 gives 16.67 + 0.5 = 17.17, so 17.
        float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * 将dp值转换为px值，保证尺寸大小不变
     */
    public static int dp2px(Context context,float dpValue) {
        // Inverse of px2dp with the same rounding; 10dp at density 2.75 gives 27.5 + 0.5 = 28.0,
        // so 28.
        float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
	
	/**
	 * Builds a one-to-one conversation record; the target and owner ids come from the arguments,
	 * not from info, while the pinned (top) and do-not-disturb flags are copied across.
	 */
	public static TConversationInfo simpleUserInfo2TConversationInfo(SimpleUserInfo info, String targetId, String ownerId){
        TConversationInfo tConversationInfo = new TConversationInfo();
        // 1: 单聊
        tConversationInfo.setConversationType(1);
        tConversationInfo.setTargetId(targetId);
        tConversationInfo.setOwnerId(ownerId);
        tConversationInfo.setImageUrl(info.getImageUrl());
        tConversationInfo.setName(info.getName());
        tConversationInfo.setUnitPath(info.getUnitPath());
        tConversationInfo.setTop(info.getToTop());
        tConversationInfo.setNoDisturb(info.getDnd());
        return tConversationInfo;
    }

    public static SimpleUserInfo tConversationInfo2SimpleUserInfo(TConversationInfo info, String targetId){
        SimpleUserInfo simpleUserInfo = new SimpleUserInfo();
        // A target id containing a hyphen is stored as the employee id and any other as the user
        // id, so exactly one of the two is set; targetId must not be null. Conversation type and
        // owner id are not carried over.
        if (targetId.contains("-")){
            simpleUserInfo.setEmployeeId(targetId);
        }else{
            simpleUserInfo.setUserId(targetId);
        }
        simpleUserInfo.setImageUrl(info.getImageUrl());
        simpleUserInfo.setName(info.getName());
        simpleUserInfo.setUnitPath(info.getUnitPath());
        simpleUserInfo.setToTop(info.getTop());
        simpleUserInfo.setDnd(info.getNoDisturb());
        return simpleUserInfo;
    }

    public static TConversationInfo IMGroupInfo2TConversationInfo(IMGroupInfo info, String ownerId){
	    TConversationInfo tConversationInfo = new TConversationInfo();
	    // 2: 群聊
	    tConversationInfo.setConversationType(2);
	    tConversationInfo.setTargetId(info.getId());
	    tConversationInfo.setOwnerId(ownerId);
        // The organization name goes into unitPath and the organization id into tenantId;
        // tConversationInfo2GroupInfo reads them back from the same fields.
        tConversationInfo.setUnitPath(info.getOrganizationName());
        tConversationInfo.setTenantId(info.getOrganizationId());
	    tConversationInfo.setCount(info.getCount());
	    tConversationInfo.setImageUrl(info.getAvatar());
	    tConversationInfo.setName(info.getName());
	    tConversationInfo.setTop(info.getToTop());
	    tConversationInfo.setNoDisturb(info.getDnd());
	    // Users are kept as a Gson JSON string in memberList; tConversationInfo2GroupInfo does not
	    // read it back, so members are lost on a round trip.
	    tConversationInfo.setMemberList(new Gson().toJson(info.getUsers()));
	    return tConversationInfo;
    }

    public static IMGroupInfo tConversationInfo2GroupInfo(TConversationInfo info){
        IMGroupInfo imGroupInfo = new IMGroupInfo();
        imGroupInfo.setId(info.getTargetId());
        imGroupInfo.setAvatar(info.getImageUrl());
        imGroupInfo.setCount(info.getCount());
        imGroupInfo.setOrganizationName(info.getUnitPath());
        imGroupInfo.setOrganizationId(info.getTenantId());
        imGroupInfo.setName(info.getName());
        imGroupInfo.setToTop(info.getTop());
        imGroupInfo.setDnd(info.getNoDisturb());
        return imGroupInfo;
    }

    /**
     * Walks the search results in order and appends one typed message per recognised object name.
     * Entries with any other name are dropped, and an entry whose JSON content fails to parse is
     * logged and dropped too. The result can therefore be shorter than the input but never longer.
     */
    public static ArrayList<MessageType> searchMessage2MessageTypes(ArrayList<SearchMessage> searchMessages, String currentUserId){
        ArrayList<MessageType> messageTypes = new ArrayList<>();
        for (SearchMessage message : searchMessages){
            if (SearchMessage.Type.TxtMsg.equals(message.getObjectName())){
                HTextMessage messageType = new HTextMessage();
                messageType.setText(message.getContent());
                searchMsg2MsgTypesCommon(message, messageType, currentUserId);
                messageTypes.add(messageType);
            }else if (SearchMessage.Type.ImgMsg.equals(message.getObjectName())){
                HImageMessage messageType = new HImageMessage();
                String content = message.getContent();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String url = jsonObject.getString("url");
                    // The single url field serves as both the thumbnail and the remote URI.
                    messageType.setThumbUri(Uri.parse(url));
                    messageType.setRemoteUri(Uri.parse(url));
                    searchMsg2MsgTypesCommon(message, messageType, currentUserId);
                    messageTypes.add(messageType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }else if (SearchMessage.Type.VcMsg.equals(message.getObjectName())){
                HVoiceMessage voiceMessage = new HVoiceMessage();
                // Voice messages built from search results are marked as already listened.
                voiceMessage.setListened(true);
                String content = message.getContent();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Two content layouts are accepted: with a url, the length is read from dur;
                    // without one, the text comes from content and the length from duration. A
                    // missing dur or duration throws, and the entry is skipped.
                    String url = jsonObject.optString("url", null);
                    if (url != null) {
                        int duration = jsonObject.getInt("dur");
                        // 时长以毫秒给出时换算为秒
                        if (duration > 1000) {
                            // Integer division drops the remainder: 3500 becomes 3, while a value
                            // of 1000 or less is kept unchanged.
                            duration = duration / 1000;
                        }
                        voiceMessage.setDuration(duration);
                        voiceMessage.setRemoteUri(Uri.parse(url));
                        searchMsg2MsgTypesCommon(message, voiceMessage, currentUserId);
                        messageTypes.add(voiceMessage);
                    }else{
                        // optString yields an empty string when content is absent.
                        String url2 = jsonObject.optString("content");
                        voiceMessage.setDuration(jsonObject.getInt("duration"));
                        voiceMessage.setContent(url2);
                        searchMsg2MsgTypesCommon(message, voiceMessage, currentUserId);
                        messageTypes.add(voiceMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (SearchMessage.Type.FileMsg.equals(message.getObjectName())){
                HFileMessage fileMessage = new HFileMessage();
                String content = message.getContent();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // name and size are required, and the entry is skipped when either is absent;
                    // url is optional and becomes an empty string.
                    String name = jsonObject.getString("name");
                    long size = jsonObject.getLong("size");
                    String url = jsonObject.optString("url");
                    fileMessage.setSize(size);
                    fileMessage.setUrl(url);
                    fileMessage.setName(name);
                    // Progress is fixed at 100 for every file message built here.
                    fileMessage.setProgress(100);
                    searchMsg2MsgTypesCommon(message, fileMessage, currentUserId);
                    messageTypes.add(fileMessage);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (SearchMessage.Type.UrlMsg.equals(message.getObjectName())){
                HRichTextMessage richTextMessage = new HRichTextMessage();
                String url = message.getContent();
                try {
                    // Every field is read with optString, so absent keys become empty strings and
                    // only malformed JSON drops the entry.
                    JSONObject jsonObject = new JSONObject(url);
                    String coverUrl = jsonObject.optString("coverUrl");
                    String title = jsonObject.optString("title");
                    String summary = jsonObject.optString("summary");
                    String msgUrl = jsonObject.optString("msgUrl");
                    String bucketName = jsonObject.optString("bucketName");
                    richTextMessage.setCoverUrl(coverUrl);
                    richTextMessage.setTitle(title);
                    richTextMessage.setSummary(summary);
                    richTextMessage.setMsgUrl(msgUrl);
                    richTextMessage.setBucketName(bucketName);
                    searchMsg2MsgTypesCommon(message, richTextMessage, currentUserId);
                    messageTypes.add(richTextMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return messageTypes;
    }

    /**
     * Fills the fields shared by every message type; currentUserId must not be null, since equals
     * is called on it.
     */
    private static void searchMsg2MsgTypesCommon(SearchMessage message, MessageType messageType, String currentUserId){
        // Search results are always marked SENT, whatever their direction.
        messageType.setSendStatus(MessageType.SentStatus.SENT);
        // Only a channel type of exactly GROUP maps to 2; anything else, null included, maps to 1,
        // the same codes the conversation-record builders above use.
        messageType.setConversationType("GROUP".equals(message.getChannelType())?2:1);
        // The message counts as sent when its sender id equals the current user, otherwise as
        // received.
        messageType.setMessageDirection(currentUserId.equals(message.getFromUserId())? MessageType.MessageDirection.SEND: MessageType.MessageDirection.RECEIVE);
        messageType.setMessageId(message.getId());
        messageType.setSenderId(message.getFromUserId());
        messageType.setSendTime(message.getImTimeStamp());

    }
}
