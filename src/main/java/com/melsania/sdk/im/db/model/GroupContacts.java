package com.melsania.sdk.im.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The schema's group member table (group chats are not used yet): only its row id.
 */
@Entity
public class GroupContacts {

    @Id
    private Long id;

    public GroupContacts(Long id) {
        this.id = id;
    }

    public GroupContacts() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
