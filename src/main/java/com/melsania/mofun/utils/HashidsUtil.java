/*
 * Converts a 64-bit id to a Hashids string and back, using a salt read from the security SDK's
 * static data store under the key mofun_share and a minimum length of 15. The id is split into two
 * unsigned 32-bit halves for encoding and rejoined on decoding.
 */
package com.melsania.mofun.utils;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class HashidsUtil {

    /**
     * Returns null when the manager, the store component or the stored value is missing.
     */
    public static String staticDataStoreTestGetExtraData(Context context) {
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        if (securityGuardManager != null) {
            IStaticDataStoreComponent staticDataStoreComp = securityGuardManager.getStaticDataStoreComp();
            if (staticDataStoreComp != null) {
                String extraData = staticDataStoreComp.getExtraData("mofun_share");
                if (extraData != null) {
                    return extraData;
                }
            }
        }
        return null;
    }

    public static String hashidsEncode(Context context, long friendDynamicId) {
        String salt = staticDataStoreTestGetExtraData(context);
        if (TextUtils.isEmpty(salt)) {
            return null;
        }

        Hashids hashids = new Hashids(salt, 15);
        // For id 0x0000000300000007, high is 3 and low is 7; the masks keep both halves
        // non-negative even for negative ids.
        long high = (friendDynamicId >> 32) & 0xFFFFFFFFL;
        long low = (friendDynamicId) & 0xFFFFFFFFL;
        return hashids.encode(high, low);
    }

    /**
     * Returns -1 when there is no salt or hashId doesn't decode to at least two numbers.
     */
    public static long hashidsDecode(Context context, String hashId) {
        String salt = staticDataStoreTestGetExtraData(context);
        if (TextUtils.isEmpty(salt)) {
            return -1;
        }

        Hashids hashids = new Hashids(salt, 15);
        long[] decodeHashId = hashids.decode(hashId);
        if (decodeHashId.length < 2) {
            return -1;
        }
        // Rebuilds the id from the first two numbers, and any further decoded numbers are ignored.
        return ((decodeHashId[0] & 0xFFFFFFFFL) << 32) | (decodeHashId[1] & 0xFFFFFFFFL);
    }
}
