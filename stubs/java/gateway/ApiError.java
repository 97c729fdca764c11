// Part of the replacement for the app's server, which can't be had: an error a gateway handler throws, answered
// as ret ["CODE::message"] with the given data ({} unless stated).
package gateway;

import com.alibaba.fastjson.JSONObject;

public class ApiError extends RuntimeException {
    public final String code;
    public final Object data;

    public ApiError(String code, String message) { this(code, message, new JSONObject()); }

    public ApiError(String code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    public static ApiError sessionExpired() { return new ApiError("FAIL_SYS_SESSION_EXPIRED", "Session过期"); }
}
