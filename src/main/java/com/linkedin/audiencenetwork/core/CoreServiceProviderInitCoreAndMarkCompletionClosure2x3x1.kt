/*
 * Singleton function object whose every call returns fixed text reporting that CoreComponent
 * creation failed in initialize().
 */
package com.linkedin.audiencenetwork.core

internal object CoreServiceProviderInitCoreAndMarkCompletionClosure2x3x1 : () -> String {
  override fun invoke() = "initialize(): Failed (reason: 'CoreComponent' creation failed)"
}
