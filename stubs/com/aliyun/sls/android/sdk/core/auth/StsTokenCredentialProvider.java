// Stand-in for Aliyun SLS SDK (not served): STS credentials handed out by the backend.
package com.aliyun.sls.android.sdk.core.auth;

public class StsTokenCredentialProvider {
    private final String accessKeyId;
    private final String secretKeyId;
    private final String securityToken;

    public StsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.secretKeyId = secretKeyId;
        this.securityToken = securityToken;
    }

    public String getAccessKeyId() { return accessKeyId; }
    public String getSecretKeyId() { return secretKeyId; }
    public String getSecurityToken() { return securityToken; }
}
