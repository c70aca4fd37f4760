/*
 * Singleton function object whose every call returns fixed text saying initialize() already ran.
 */
package com.linkedin.audiencenetwork

internal object LinkedInAudienceNetworkInitializeClosure1x1 : () -> String {
  override fun invoke() = "initialize(): Already initialized!"
}
