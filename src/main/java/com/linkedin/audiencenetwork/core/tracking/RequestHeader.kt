/*
 * Serializable header holding a page key that defaults to "UNKNOWN" when omitted.
 */
package com.linkedin.audiencenetwork.core.tracking

import kotlinx.serialization.Serializable

@Serializable
data class RequestHeader(
    val pageKey: String = "UNKNOWN"
)
