/*
 * Serializable data model holding the device's OS name and version, client type and model.
 */
package com.linkedin.audiencenetwork.core.data

import kotlinx.serialization.Serializable

@Serializable
internal data class LanSdkDevice(
    val osVersion: String,
    val clientType: String,
    val osName: String,
    val deviceModel: String
) : DataModel {
    /**
     * Each key equals its property's name, which is the default field name kotlinx.serialization
     * uses.
     */
    companion object {
        const val OS_VERSION_KEY = "osVersion"
        const val CLIENT_TYPE_KEY = "clientType"
        const val OS_NAME_KEY = "osName"
        const val DEVICE_MODEL_KEY = "deviceModel"
    }
}
