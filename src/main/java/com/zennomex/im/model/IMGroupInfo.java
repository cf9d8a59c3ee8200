package com.zennomex.im.model;

import android.os.Parcel;

import com.zennomex.bean.PluginIMGroupInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Group details as the IM screens use them. The fields, their JSON names and the parcel layout are
 * those of PluginIMGroupInfo; IMGroupInfo.User is its User. Members are grouped by initial letter.
 */
public class IMGroupInfo extends PluginIMGroupInfo {

    public IMGroupInfo() {}

    protected IMGroupInfo(Parcel in) {
        super(in);
    }

    public static final Creator<IMGroupInfo> CREATOR = new Creator<IMGroupInfo>() {
        @Override
        public IMGroupInfo createFromParcel(Parcel in) {
            return new IMGroupInfo(in);
        }

        @Override
        public IMGroupInfo[] newArray(int size) {
            return new IMGroupInfo[size];
        }
    };

    public LinkedHashMap<String, ArrayList<User>> getUsers() {
        return getUserMap();
    }

    public void setUsers(LinkedHashMap<String, ArrayList<User>> users) {
        setUserMap(users);
    }

    public boolean isOpenInvite() {
        return Boolean.TRUE.equals(getOpenInvite());
    }

    public boolean isCollected() {
        return Boolean.TRUE.equals(getCollected());
    }
}
