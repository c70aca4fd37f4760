/*
 * Receives an HTTP call's outcome: either the failed request with its error, or the response.
 */
package com.common.utils.http;

import java.io.IOException;

public interface Callback {
    void onFailure(Request request, IOException e);

    void onResponse(Response response);
}
