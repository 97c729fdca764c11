/*
 * Callback that delivers an object read from storage for a key, or null.
 */
package com.melsania.thanos.core.services.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IOnObjectGetCallback<T> {
    void onObjectGetCallback(@NonNull String key, @Nullable Object object);
}
