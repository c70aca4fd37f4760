/*
 * Pairs a content type with a lazily built content string and prints that content as a curl --data
 * argument.
 */
package com.linkedin.audiencenetwork.core.networking

open class HttpRequestBody(
    val contentType: String,
    val contentBlock: () -> String
) {
    var printContent: Boolean = false

    /**
     * The content block runs only when printContent is true.
     */
    override fun toString(): String = if (printContent) {
        contentBlock.invoke().run {
            // Empty content gives an empty string, so no --data flag appears.
            if (isNotEmpty()) "--data \$'$this'" else ""
        }
    } else {
        ""
    }
}
