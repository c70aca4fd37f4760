/*
 * Holds a request's URL, method, headers, optional body, tag and retry flag, and renders them in
 * toString as a curl command string.
 */
package com.linkedin.audiencenetwork.core.networking

class HttpRequest(val url: String) {
    enum class Method { GET, POST, PUT, DELETE, HEAD }

    /**
     * Requests are POST unless the caller changes this.
     */
    var method: Method = Method.POST
    var body: HttpRequestBody? = null
    var headers: Map<String, String> = mutableMapOf()
    var tag: String? = null
    var shouldRetryRequest: Boolean = false

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("curl")
        builder.append(" -X ${method.name}")
        builder.append(" '$url'")
        // Header keys and values are put inside single quotes without escaping.
        headers.entries.forEach {
            builder.append(" -H '${it.key}: ${it.value}'")
        }
        // With a null body nothing is added; otherwise the body's own toString output follows a
        // space.
        body?.apply {
            builder.append(" $this")
        }
        return builder.toString()
    }
}
