/*
 * Callback that reports whether removing the entry for a key succeeded.
 */
package com.melsania.thanos.core.services.storage;

import androidx.annotation.NonNull;

public interface IOnObjectRemoveCallback {
    void onObjectRemoveCallback(@NonNull String key, boolean result);
}
