/*
 * Stand-in for the closed mtop SDK: the answer to one call. A response code of 0 means no
 * answer came (network error or timeout).
 */
package mtopsdk.mtop.intf;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class MtopResponse {
    private final int mResponseCode;
    private final byte[] mBytedata;
    private final boolean mTimeout;
    private String mRetCode = "";
    private String mRetMsg = "";

    MtopResponse(int responseCode, byte[] bytedata, boolean timeout) {
        mResponseCode = responseCode;
        mBytedata = bytedata;
        mTimeout = timeout;
        try {
            String[] ret = new JSONObject(new String(bytedata, StandardCharsets.UTF_8)).getJSONArray("ret").getString(0).split("::", 2);
            mRetCode = ret[0];
            mRetMsg = ret.length > 1 ? ret[1] : "";
        } catch (Exception e) {
            // not an envelope: no ret code
        }
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public byte[] getBytedata() {
        return mBytedata;
    }

    public boolean isTimeout() {
        return mTimeout;
    }

    public String getRetCode() {
        return mRetCode;
    }

    public String getRetMsg() {
        return mRetMsg;
    }
}
