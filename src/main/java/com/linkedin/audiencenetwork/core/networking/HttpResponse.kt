/*
 * Carries a response's status code, optional headers and typed body; status defaults to 200.
 */
package com.linkedin.audiencenetwork.core.networking

data class HttpResponse<out T>(
    val statusCode: Int = 200 /* success */,
    val headers: Map<String, String>?,
    val body: T
)
