/*
 * Receives the user's answer to a consent request: agree or disagree.
 */
package com.tellelor.sdk;

public interface GDPRListener {

    void agree();

    void disagree();
}
