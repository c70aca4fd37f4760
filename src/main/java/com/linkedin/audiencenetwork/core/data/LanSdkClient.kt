/*
 * Serializable record that groups a client session UUID string with device and publisher data.
 */
package com.linkedin.audiencenetwork.core.data

import kotlinx.serialization.Serializable

@Serializable
internal data class LanSdkClient(
    val clientSessionUUID: String,
    val device: LanSdkDevice,
    val publisher: LanSdkPublisher
) : DataModel {
    /**
     * The last three constants spell the three property names exactly; the first adds a key for
     * the whole client object.
     */
    companion object {
        const val LAN_SDK_CLIENT_KEY = "lanSdkClient"
        const val CLIENT_SESSION_UUID_KEY = "clientSessionUUID"
        const val DEVICE_KEY = "device"
        const val PUBLISHER_KEY = "publisher"
    }
}
