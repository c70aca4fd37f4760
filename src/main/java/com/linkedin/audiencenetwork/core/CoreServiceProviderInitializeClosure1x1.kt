/*
 * Singleton function object whose every call returns fixed text saying initialize() already ran.
 */
package com.linkedin.audiencenetwork.core

internal object CoreServiceProviderInitializeClosure1x1 : () -> String {
  override fun invoke() = "initialize(): Already initialized!"
}
