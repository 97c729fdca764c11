package com.melsania.sdk.im.callback;

import com.melsania.sdk.im.model.ConversationInfo;

/**
 * Told the conversation as it stands after a message was applied to it.
 */
public interface IConProcessCallback {
    void onComplete(ConversationInfo conversationInfo);
}
