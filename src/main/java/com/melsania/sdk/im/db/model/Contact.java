/*
 * Holds one contact row for greenDAO and lets it travel between Android components as a
 * Parcelable. obtain builds an unsaved row from a server user record. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order, with a one-byte flag before
 * id so that a null id survives the trip.
 */
package com.melsania.sdk.im.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melsania.sdk.im.api.model.UserRes;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * 联系人表: a user met in a chat (uid), with the nick and avatar the server last gave.
 */
@Entity
public class Contact implements Parcelable {

    @Id
    private Long id;
    /**
     * Unique index: inserting a second row with a uid that is already stored breaks the
     * constraint, so one uid maps to at most one row.
     */
    @Index(unique = true)
    private long uid;
    private String nick;
    private String avatar;

    public Contact(Long id, long uid, String nick, String avatar) {
        this.id = id;
        this.uid = uid;
        this.nick = nick;
        this.avatar = avatar;
    }

    public Contact() {
    }

    protected Contact(Parcel in) {
        // Flag byte 0 means writeToParcel saw a null id, as on an unsaved row from obtain, and
        // then no long follows it.
        id = in.readByte() == 0 ? null : in.readLong();
        uid = in.readLong();
        nick = in.readString();
        avatar = in.readString();
    }

    public static Contact obtain(UserRes userRes) {
        // A null id leaves the key for greenDAO to assign on insert, and the user's head image
        // becomes the avatar.
        return new Contact(null, userRes.getUserId(), userRes.getNick(), userRes.getHeadImg());
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUid() {
        return this.uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNick() {
        return this.nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeLong(uid);
        dest.writeString(nick);
        dest.writeString(avatar);
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
