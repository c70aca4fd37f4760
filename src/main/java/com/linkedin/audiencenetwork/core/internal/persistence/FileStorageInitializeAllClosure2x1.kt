/*
 * Supplies the fixed message used when FileStorage initialization fails.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

internal object FileStorageInitializeAllClosure2x1 : () -> String {
    override fun invoke(): String = "Failed to initialize FileStorage"
}
