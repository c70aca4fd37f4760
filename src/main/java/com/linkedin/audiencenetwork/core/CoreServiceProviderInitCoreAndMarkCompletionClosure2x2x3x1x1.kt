/*
 * Singleton function object whose every call returns fixed text reporting that initialize()
 * succeeded.
 */
package com.linkedin.audiencenetwork.core

internal object CoreServiceProviderInitCoreAndMarkCompletionClosure2x2x3x1x1 : () -> String {
  override fun invoke() = "initialize(): Success!"
}
