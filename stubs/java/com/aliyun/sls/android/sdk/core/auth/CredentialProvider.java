package com.aliyun.sls.android.sdk.core.auth;

/** Stand-in for the Aliyun Log Service (SLS) Android SDK, written for this project from its callers; not the vendor's code. */
public abstract class CredentialProvider {
}
