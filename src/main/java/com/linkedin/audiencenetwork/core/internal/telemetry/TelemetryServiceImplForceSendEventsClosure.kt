/*
 * Supplies the fixed message text "forceSendEvents() called" as a callable lambda.
 */
package com.linkedin.audiencenetwork.core.internal.telemetry

internal object TelemetryServiceImplForceSendEventsClosure : () -> String {
    override fun invoke(): String = "forceSendEvents() called"
}
