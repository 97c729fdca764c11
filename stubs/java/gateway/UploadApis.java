// Part of the replacement for the app's server, which can't be had: the upload group. getOssToken hands a signed-in
// user an STS-style token whose endpoint is this gateway, and the OSS client's PutObject lands on the /<bucket>/
// route (path style, which the client uses for an IP endpoint). Only the security token is checked, not the
// request signature. Stored objects are served at /files/oss/<key>.
package gateway;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

final class UploadApis {
    static final String BUCKET = "mofun-upload";
    private final Gateway gateway;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private UploadApis(Gateway gateway) { this.gateway = gateway; }

    static void register(Gateway g, HttpServer server) {
        UploadApis u = new UploadApis(g);
        g.api("mtop.alicp.mofun.objective.user.getOssToken", "1.0", u::getOssToken);
        server.createContext("/" + BUCKET + "/", u::putObject);
    }

    /** GetAccessTokenEntity for the session user. */
    private Object getOssToken(Call c) {
        String token = c.user().id + "-" + UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        JSONObject r = new JSONObject(true);
        r.put("accessKeyId", "STS." + c.user().id);
        r.put("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        r.put("securityToken", token);
        r.put("endpoint", gateway.baseUrl());
        r.put("bucketName", BUCKET);
        r.put("rootUrl", gateway.baseUrl() + "/files/oss/");
        return r;
    }

    /** PUT /<bucket>/<key>: stores the body; answers as OSS does (ETag = the body's MD5), or an OSS error. */
    private void putObject(HttpExchange x) throws IOException {
        String key = x.getRequestURI().getPath().substring(BUCKET.length() + 2);
        byte[] body = x.getRequestBody().readAllBytes();
        int status = !"PUT".equals(x.getRequestMethod()) ? 405
                : !tokens.contains(String.valueOf(x.getRequestHeaders().getFirst("x-oss-security-token"))) ? 403
                : key.isEmpty() ? 400 : 200;
        String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        x.getResponseHeaders().set("x-oss-request-id", requestId);
        if (status != 200) {
            String code = status == 405 ? "MethodNotAllowed" : status == 403 ? "InvalidAccessKeyId" : "InvalidObjectName";
            byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code
                    + "</Message><RequestId>" + requestId + "</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(UTF_8);
            x.getResponseHeaders().set("Content-Type", "application/xml");
            x.sendResponseHeaders(status, xml.length);
            x.getResponseBody().write(xml);
            x.close();
            return;
        }
        gateway.putFile("oss/" + key, body);
        try {
            x.getResponseHeaders().set("ETag", "\"" + HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(body)) + "\"");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        x.sendResponseHeaders(200, -1);
        x.close();
    }
}
