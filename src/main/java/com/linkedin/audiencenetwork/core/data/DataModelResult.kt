package com.linkedin.audiencenetwork.core.data

/**
 * Holds either a [DataModel] instance or an error reason.
 */
data class DataModelResult<T : DataModel> internal constructor(val dataModel: T? = null, val errorReason: String? = null)
