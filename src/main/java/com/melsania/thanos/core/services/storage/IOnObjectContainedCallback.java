/*
 * Callback that reports whether a stored entry exists for a key.
 */
package com.melsania.thanos.core.services.storage;

import androidx.annotation.NonNull;

public interface IOnObjectContainedCallback {
    void onObjectContainedCallback(@NonNull String key, boolean contained);
}
