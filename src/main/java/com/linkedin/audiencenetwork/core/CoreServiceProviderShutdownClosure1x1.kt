/*
 * Singleton function object whose every call returns fixed text noting that shutdown() was called.
 */
package com.linkedin.audiencenetwork.core

internal object CoreServiceProviderShutdownClosure1x1 : () -> String {
  override fun invoke() = "shutdown() called"
}
