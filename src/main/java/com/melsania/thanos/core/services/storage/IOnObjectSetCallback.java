/*
 * Callback that reports whether writing a value under a key succeeded.
 */
package com.melsania.thanos.core.services.storage;

import androidx.annotation.NonNull;

public interface IOnObjectSetCallback {
    void onObjectSetCallback(@NonNull String key, boolean success);
}
