/*
 * Singleton function object whose every call returns fixed text reporting that initialize() failed
 * during CoreService initialization.
 */
package com.linkedin.audiencenetwork.core

internal object CoreServiceProviderInitCoreAndMarkCompletionClosure2x2x3x1x2 : () -> String {
  override fun invoke() = "initialize(): Failed (reason: 'CoreService` initialization failed)"
}
