/*
 * Singleton function object whose every call returns fixed text noting that shutdown() was called.
 */
package com.linkedin.audiencenetwork

internal object LinkedInAudienceNetworkShutdownClosure1x1 : () -> String {
  override fun invoke() = "shutdown() called"
}
