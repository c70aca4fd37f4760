/*
 * Singleton function object whose every call returns fixed text saying getBidderToken() lacks
 * CoreService.
 */
package com.linkedin.audiencenetwork

internal object LinkedInAudienceNetworkFetchBidderTokenCoreServiceClosure2x1x1 : () -> String {
  override fun invoke() = "getBidderToken(): CoreService is not available!"
}
