package com.melsania.sdk.uploadfile;

/**
 * The STS token getOssToken answers: credentials, the OSS endpoint and bucket, and the root URL
 * the uploaded keys are served under.
 */
public class GetAccessTokenEntity {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String endpoint;
    private String bucketName;
    private String rootUrl;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    /** Logged on success, so the secret and the token stay out of it. */
    @Override
    public String toString() {
        return "GetAccessTokenEntity{accessKeyId=" + accessKeyId + ", endpoint=" + endpoint
                + ", bucketName=" + bucketName + ", rootUrl=" + rootUrl + "}";
    }
}
