package com.zennomex.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennomex.baselibrary.dto.Response;

import java.util.ArrayList;

/**
 * A group bulletin with its author and the users who have read it. Readers are parcelled by id.
 */
public class Bullet extends Response implements Parcelable {
    private String id;
    private String content;
    private String realName;
    private String imageUrl;
    private String creationDate;
    private ArrayList<User> readUsers;

    public Bullet() {}

    protected Bullet(Parcel in) {
        id = in.readString();
        content = in.readString();
        realName = in.readString();
        imageUrl = in.readString();
        creationDate = in.readString();
        ArrayList<String> ids = in.createStringArrayList();
        if (ids != null) {
            readUsers = new ArrayList<>();
            for (String userId : ids) {
                User user = new User();
                user.id = userId;
                readUsers.add(user);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(realName);
        dest.writeString(imageUrl);
        dest.writeString(creationDate);
        ArrayList<String> ids = null;
        if (readUsers != null) {
            ids = new ArrayList<>();
            for (User user : readUsers) {
                ids.add(user.id);
            }
        }
        dest.writeStringList(ids);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Bullet> CREATOR = new Creator<Bullet>() {
        @Override
        public Bullet createFromParcel(Parcel in) {
            return new Bullet(in);
        }

        @Override
        public Bullet[] newArray(int size) {
            return new Bullet[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public ArrayList<User> getReadUsers() {
        return readUsers;
    }

    public void setReadUsers(ArrayList<User> readUsers) {
        this.readUsers = readUsers;
    }

    public static class User {
        public String id;
    }
}
