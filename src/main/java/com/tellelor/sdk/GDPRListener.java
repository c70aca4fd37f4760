package com.tellelor.sdk;

public interface GDPRListener extends com.tellelor.sdk.plugin.GDPRListener {

    @Override
    void agree();

    @Override
    void disagree();
}
