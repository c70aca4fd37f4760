package com.aliyun.sls.android.sdk.core.auth;

/** Stand-in for the Aliyun Log Service (SLS) Android SDK, written for this project from its callers; not the vendor's code. A temporary (STS) credential. */
public class StsTokenCredentialProvider extends CredentialProvider {
    final String accessKeyId;
    final String secretKeyId;
    final String securityToken;

    public StsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.secretKeyId = secretKeyId;
        this.securityToken = securityToken;
    }
}
