package com.melsania.sdk.im.callback;

import com.melsania.sdk.im.db.model.Contact;

/**
 * The answer of a contact lookup at the server; isSender tells which side of the message was asked for.
 */
public interface IGetContactCallback {
    void onSucccess(boolean isSender, Contact contact);

    void onFailure();
}
