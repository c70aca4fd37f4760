/*
 * Supplies the fixed message text "shutdown() called" as a callable lambda.
 */
package com.linkedin.audiencenetwork.core.internal.telemetry

internal object TelemetryServiceImplShutdownClosure1x1 : () -> String {
    override fun invoke(): String = "shutdown() called"
}
