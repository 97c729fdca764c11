package com.melsania.thanos.core.services.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melsania.thanos.core.services.update.biz.UpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // one part of the app, set up here without MainApplication's launcher tasks
public class THAKVStrorageTest {

    /** The update cache's round trip (ThaUpdateExt), the group+key naming, the Weex getItem callback, a refused value. */
    @Test
    public void storesReadsAndRemovesByGroupAndKey() throws Exception {
        THAKVStrorage storage = THAKVStrorage.getInstance();
        UpdateInfo info = new UpdateInfo();
        info.version = "1.2.0";
        info.hasAvailableUpdate = true;
        assertTrue(storage.setObjectForKey("UPDATE_STORAGE_GROUP", "update_info", info));
        UpdateInfo read = (UpdateInfo) storage.objectForKey("UPDATE_STORAGE_GROUP", "update_info");
        assertEquals("1.2.0", read.version);
        assertTrue(read.hasAvailableUpdate);

        // group and key are joined: "ab"+"c" and "a"+"bc" are one entry
        assertTrue(storage.setObjectForKey("ab", "c", "v1"));
        assertEquals("v1", storage.objectForKey("a", "bc"));
        assertTrue(storage.containObjectForKey("abc", ""));

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Object> got = new AtomicReference<>();
        AtomicReference<String> gotKey = new AtomicReference<>();
        storage.objectForKey("ab", "c", String.class, (key, object) -> {
            gotKey.set(key);
            got.set(object);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("abc", gotKey.get());
        assertEquals("v1", got.get());

        assertTrue(storage.removeObjectForKey("ab", "c"));
        assertFalse(storage.containObjectForKey("ab", "c"));
        assertNull(storage.objectForKey("ab", "c"));
        assertFalse(storage.removeObjectForKey("ab", "c"));

        // a value that is not Serializable is refused, not half-stored
        assertFalse(storage.setObjectForKey("OFFLINE_STORAGE_GROUP", "offline_game_list_key", new Object()));
        assertFalse(storage.containObjectForKey("OFFLINE_STORAGE_GROUP", "offline_game_list_key"));
    }
}
