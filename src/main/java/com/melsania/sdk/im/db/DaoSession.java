/*
 * Holds one DAO per entity type for a database, each built from its own copy of the master's
 * config. The constructor clones every config and gives it the requested identity scope. It then
 * creates the DAO with that config and registers the DAO under its entity class, so the session's
 * generic methods can find it. clear() empties those per-DAO caches.
 */
package com.melsania.sdk.im.db;

import com.melsania.sdk.im.db.model.Contact;
import com.melsania.sdk.im.db.model.Conversation;
import com.melsania.sdk.im.db.model.Group;
import com.melsania.sdk.im.db.model.GroupContacts;
import com.melsania.sdk.im.db.model.Message;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the IM's DAOs, in greenDAO's generated form.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig contactDaoConfig;
    private final DaoConfig conversationDaoConfig;
    private final DaoConfig groupDaoConfig;
    private final DaoConfig groupContactsDaoConfig;
    private final DaoConfig messageDaoConfig;

    private final ContactDao contactDao;
    private final ConversationDao conversationDao;
    private final GroupDao groupDao;
    private final GroupContactsDao groupContactsDao;
    private final MessageDao messageDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, so entities cached here are not
        // shared with other sessions built from the same map.
        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        groupContactsDaoConfig = daoConfigMap.get(GroupContactsDao.class).clone();
        groupContactsDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        contactDao = new ContactDao(contactDaoConfig, this);
        conversationDao = new ConversationDao(conversationDaoConfig, this);
        groupDao = new GroupDao(groupDaoConfig, this);
        groupContactsDao = new GroupContactsDao(groupContactsDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);

        // Maps each entity class to its DAO, so calls that are given only an entity, such as the
        // base session's insert or update, reach the right table.
        registerDao(Contact.class, contactDao);
        registerDao(Conversation.class, conversationDao);
        registerDao(Group.class, groupDao);
        registerDao(GroupContacts.class, groupContactsDao);
        registerDao(Message.class, messageDao);
    }

    /**
     * Drops every cached entity, so later loads build new objects from the database instead of
     * returning cached ones.
     */
    public void clear() {
        contactDaoConfig.clearIdentityScope();
        conversationDaoConfig.clearIdentityScope();
        groupDaoConfig.clearIdentityScope();
        groupContactsDaoConfig.clearIdentityScope();
        messageDaoConfig.clearIdentityScope();
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public GroupContactsDao getGroupContactsDao() {
        return groupContactsDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }
}
