/*
 * Holds the full response body that HttpClient read into memory for a 2xx status.
 */
package com.common.utils.http;

public class Response {
    public final byte[] responseContent;

    public Response(byte[] responseContent) {
        this.responseContent = responseContent;
    }
}
