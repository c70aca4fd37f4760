/*
 * Singleton function object whose every call returns fixed text reporting initialize() found no
 * NetworkService implementation.
 */
package com.linkedin.audiencenetwork.core

internal object CoreServiceProviderInitializeClosure1x4x1 : () -> String {
  override fun invoke() = "initialize(): Failed (reason: no implementation found for the 'NetworkService')"
}
