/*
 * Handles IM actions sent from the web page: opening a one-to-one conversation, sharing a rich
 * message through an ARouter route, and starting a group conversation. The group flow either opens
 * a group-creation page with preset members, or builds a GroupCreateInfo and creates the group
 * over Retrofit. On success it then opens the new group's conversation. In both group branches the
 * current user is added at the front of the member list when absent. Failures reach the page
 * through the callback as error strings, while successful paths open a screen and never call
 * onSuccess.
 */
package com.zennomex.plugin;

import android.accounts.NetworkErrorException;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.zennomex.im.net.ApiService;
import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.bean.UnitInfo;
import com.zennomex.baselibrary.bean.UserInfo;
import com.zennomex.baselibrary.communication.IMessageProvider;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.dto.GroupCreateInfo;
import com.zennomex.baselibrary.dto.Response;
import com.zennomex.baselibrary.jsbridge.CallbackContext;
import com.zennomex.baselibrary.jsbridge.HippiusPlugin;
import com.zennomex.baselibrary.net.RetrofitClient;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.im.model.IMGroupInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.HttpException;

public class IMBridge extends HippiusPlugin {
    /**
     * Filled by ARouter.inject in the constructor. The code checks it for null before each use and
     * silently skips the screen when it is missing.
     */
    @Autowired
    IMessageProvider messageProvider;

    private final static String ACTION_START_CONVERSATION = "startConversation";
    private final static String ACTION_SHARE_RICH_MESSAGE = "shareRichMessage";
    private final static String ACTION_START_GROUP_CONVERSATION = "startGroupConversation";

    private ApiService apiService;
    /**
     * Held in a field because group creation finishes asynchronously and its error handlers need
     * the caller's callback.
     */
    private CallbackContext mCallbackContext;

    public IMBridge() {
        // Injection must run before any action reads messageProvider.
        ARouter.getInstance().inject(this);
        apiService = RetrofitClient.getInstance().getService(ApiService.class);
    }

    @Override
    public String execute(String action, JSONObject args, CallbackContext callbackContext) {

        if (ACTION_START_CONVERSATION.equals(action)) {
            startConversation(args, callbackContext);
        } else if (ACTION_SHARE_RICH_MESSAGE.equals(action)) {
            shareRichMessage(args,callbackContext);
        } else if (ACTION_START_GROUP_CONVERSATION.equals(action)) {
            startGroupConversation(args, callbackContext);
        }
        // Always returns null. Any reply goes through the callback context.
        return null;
    }

    /**
     * 跳转到im聊天页面
     */
    private void startConversation(JSONObject args, CallbackContext callbackContext) {
        String targetId = args.optString("targetId", null);
        String targetName = args.optString("targetName", "");
        // targetId is required. targetName falls back to an empty string.
        if (targetId == null) {
            callbackContext.onError("targetId is null!");
            return;
        }

        if (messageProvider != null) {
            // The conversation type passed here is 1, while onGroupCreateResult passes 2 for the
            // new group.
            messageProvider.startConversation(getActivity(), targetId, targetName, 1, null);
        }
    }

    /**
     * 跳转到im群聊天页面
     */
    private void startGroupConversation(JSONObject args, CallbackContext callbackContext) {
        // Stored before branching so the asynchronous network handlers can still answer this
        // caller.
        mCallbackContext = callbackContext;
        if (args != null) {

            // When isNeedSelect is true, defaultUserList seeds the creation page. Otherwise
            // userList creates the group directly.
            boolean isNeedSelect = args.optBoolean("isNeedSelect", false);
            JSONArray userList = args.optJSONArray("userList");
            JSONArray defaultUserList = args.optJSONArray("defaultUserList");
            boolean isMyselfExist = false;
            // The current user id comes from SharedPreferences and defaults to "", which matches
            // only entries whose userId is empty.
            String userId = getUserId();

            if (isNeedSelect) {
                if (defaultUserList != null && defaultUserList.length() > 0) {
                    ArrayList<UnitInfo.Employee> userList2 = new ArrayList<>();
                    for (int i = 0; i < defaultUserList.length(); i++) {
                        JSONObject object = defaultUserList.optJSONObject(i);

                        if(userId.equals(object.optString("userId"))) {
                            isMyselfExist = true;
                        }
                        UnitInfo.Employee employee = new UnitInfo.Employee();
                        employee.setName(object.optString("name"));
                        employee.setUserId(object.optString("userId"));
                        employee.setEmployeeId(object.optString("employeeId"));
                        employee.setAvatar(object.optString("imageUrl"));
                        userList2.add(employee);
                    }

                    // The current user is prepended at index 0. For example, defaults [B, C]
                    // without the user become [self, B, C]. The name and avatar are set only if
                    // user_info is configured.
                    if (!isMyselfExist) {
                        UserInfo userInfo = (UserInfo)Hippius.getConfig("user_info");
                        UnitInfo.Employee deployEmpolyee = new UnitInfo.Employee();
                        if(userInfo != null) {
                            deployEmpolyee.setName(userInfo.getNickName());
                            deployEmpolyee.setAvatar(userInfo.getImageUrl());
                        }
                        deployEmpolyee.setUserId(userId);
                        userList2.add(0, deployEmpolyee);
                    }
                    if (messageProvider != null) {
                        messageProvider.goCreateGroupPage(getActivity(), userList2);
                    }
                } else {
                    mCallbackContext.onError("defaultUserlist is null!");
                }
            } else {

                if (userList == null) {
                    mCallbackContext.onError("userList is null!");
                    return;
                }
                GroupCreateInfo info = new GroupCreateInfo();
                ArrayList<UnitInfo.Employee> userList2 = new ArrayList<>();
                for (int i = 0; i < userList.length(); i++) {
                    JSONObject object = userList.optJSONObject(i);
                    if(userId.equals(object.optString("userId"))) {
                        isMyselfExist = true;
                    }
                    UnitInfo.Employee employee = new UnitInfo.Employee();
                    employee.setName(object.optString("name"));
                    employee.setUserId(object.optString("userId"));
                    employee.setEmployeeId(object.optString("employeeId"));
                    employee.setAvatar(object.optString("imageUrl"));
                    userList2.add(employee);
                }

                // This is the same self-insertion as in the selection branch, so the created group
                // always includes the current user.
                if (!isMyselfExist) {
                    UserInfo userInfo = (UserInfo) Hippius.getConfig("user_info");
                    UnitInfo.Employee deployEmpolyee = new UnitInfo.Employee();
                    if (userInfo != null) {
                        deployEmpolyee.setName(userInfo.getNickName());
                        deployEmpolyee.setAvatar(userInfo.getImageUrl());
                    }
                    deployEmpolyee.setUserId(userId);
                    userList2.add(0, deployEmpolyee);
                }

                // Each member lands in exactly one id list: the user id list if it has a userId,
                // otherwise the employee id list when employeeId is non-null.
                info.setEmployeeId(getEmpList(userList2));
                info.setUserIds(getUserList(userList2));
                info.setUserImages(getUserImageList(userList2));
                info.setName(getGroupName(userList2));

                // The request runs on the IO scheduler, and its outcome is observed on the main
                // thread, so the handlers can start activities.
                apiService.createGroup(info)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onGroupCreateResult, this::onGroupCreateError);
            }
        } else {
            mCallbackContext.onError("params is null!");
        }
    }

    private void shareRichMessage(JSONObject args, CallbackContext callbackContext) {
        String title = args.optString("title", "");
        String content = args.optString("content", "");
        String url = args.optString("url", null);
        String imgUrl = args.optString("imgUrl", "");
        if (url == null) {
            callbackContext.onError("url is not found!");
            return;
        }
        // The page's keys are renamed for the route: imgUrl becomes coverUrl, url becomes msgUrl,
        // and content becomes summary.
        Bundle latData = new Bundle();
        latData.putString("coverUrl", imgUrl);
        latData.putString("msgUrl", url);
        latData.putString("title", title);
        latData.putString("summary", content);
        // Navigation goes by route path alone. No callback reports whether the share happened.
        ARouter.getInstance().build("/him/msgresend").with(latData).navigation();
    }

    /**
     * 获取创建群组时的群名
     */
    private String getGroupName(ArrayList<UnitInfo.Employee> employees) {
        // The name joins at most the first three names with "、", stopping before the text would
        // pass 50 characters. Null names are skipped. For example, Ann, Bob, Cy and Dee give
        // "Ann、Bob、Cy".
        String name = "";
        int num = employees.size() > 3 ? 3 : employees.size();
        for (int i = 0; i < num; i++) {
            String employeeName = employees.get(i).getName();
            if (employeeName != null) {
                // The length check counts a separator even before the first name. A first name of
                // 50 characters makes 51, so "" is returned.
                if ((name + "、" + employeeName).length() > 50) {
                    return name;
                }
                if (!StringUtils.isEmpty(name) && !name.endsWith("、")) {
                    name = name + "、";
                }
                name = name + employeeName;
            }

        }
        return name;
    }

    private ArrayList<String> getEmpList(ArrayList<UnitInfo.Employee> employees) {
        ArrayList<String> employeeList = new ArrayList<>();
        for (UnitInfo.Employee emp : employees) {
            // An employee id is used only for members lacking a userId. For example, {userId "",
            // employeeId "e1"} contributes "e1".
            if (StringUtils.isEmpty(emp.getUserId()) && emp.getEmployeeId() != null) {
                employeeList.add(emp.getEmployeeId());
            }
        }
        return employeeList;
    }

    private ArrayList<String> getUserList(ArrayList<UnitInfo.Employee> employees) {
        ArrayList<String> userList = new ArrayList<>();
        for (UnitInfo.Employee emp : employees) {
            if (!StringUtils.isEmpty(emp.getUserId())) {
                userList.add(emp.getUserId());
            }
        }
        return userList;
    }

    private ArrayList<String> getUserImageList(ArrayList<UnitInfo.Employee> employees) {
        ArrayList<String> imageList = new ArrayList<>();
        int count = 0;
        for (UnitInfo.Employee emp : employees) {
            // Members with an empty avatar are skipped, and collection stops after the first four
            // avatars found.
            if (StringUtils.isEmpty(emp.getAvatar())) {
                continue;
            }

            imageList.add(emp.getAvatar());
            count++;

            if (count == 4) {
                break;
            }

        }
        return imageList;
    }

    private String getUserId() {
        return SPConfig.getString("sp_userid", "");
    }

    //****************************************network request**********************************************************//

    private void onGroupCreateResult(IMGroupInfo info) {

        // A non-failed result opens the new group's conversation with the returned id and name.
        if (!info.isFailed()) {
            if (messageProvider != null) {
                messageProvider.startConversation(getActivity(), info.getId(), info.getName(), 2, null);
            }
        } else {
            if (mCallbackContext != null) {
                mCallbackContext.onError("create group error");
            }
        }
    }

    private void onGroupCreateError(Throwable e) {
        String[] errorInfo = getError(e);
        // The page always gets the fixed text "create group error", whatever the failure was.
        mCallbackContext.onError("create group error");
    }

    /**
     * Maps a failure to {code, message} as strings. HTTP 403 gives 1 with the raw body. Other HTTP
     * errors give 0 with the parsed Response message. A read or parse failure gives 1 with the
     * unknown-error text. Connection, host, network or timeout errors give 2.
     * IllegalStateException gives 1, and anything else gives 3.
     */
    private String[] getError(Throwable e) {
        String message;
        int errorCode;

        if (e instanceof HttpException) {
            try {
                // The error body is read once, before branching, because both HTTP branches need
                // it.
                String errorBody = ((HttpException) e).response().errorBody().string();
                if (((HttpException) e).response().code() == 403) {
                    errorCode = 1;
                    message = errorBody;
                } else {
                    // If parsing yields null, getMessage throws and the catch below turns it into
                    // code 1 with the unknown-error text.
                    Response result = new Gson().fromJson(errorBody, Response.class);
                    message = result.getMessage();
                    errorCode = 0;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                errorCode = 1;
                message = Utils.getString(R.string.base_unknown_error);
            }
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException
                || e instanceof NetworkErrorException
                || e instanceof SocketTimeoutException) {
            errorCode = 2;
            message = Utils.getString(R.string.base_connect_error);
        } else if (e instanceof IllegalStateException) {
            errorCode = 1;
            message = Utils.getString(R.string.base_error_contact_admin);
        } else {
            errorCode = 3;
            message = Utils.getString(R.string.base_unknown_error);
        }

        // For example, a SocketTimeoutException returns {"2", <connect-error text>}.
        return new String[]{String.valueOf(errorCode), message};
    }

}
