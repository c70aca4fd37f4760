package com.linkedin.audiencenetwork

import android.content.Context
import com.linkedin.audiencenetwork.core.CoreServiceProvider
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.NetworkService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object LinkedInAudienceNetwork {
  /**
   * Initializes the SDK with the default coroutine contexts, logging disabled and the "LanSdk" log prefix.
   *
   * @param appContext - the application context for your app
   * @param clientVersion - your mobile application's version
   * @param clientApiKey - your mobile application's API key
   * @param complete - closure to be invoked upon `initialize()` completion
   *
   */
  fun initialize(
    appContext: Context,
    clientVersion: String,
    clientApiKey: String,
    complete: (success: Boolean) -> Unit
  ) {
    LinkedInAudienceNetwork.initialize(
      appContext,
      clientVersion,
      clientApiKey,
      null,
      Dispatchers.Default,
      Dispatchers.Main,
      Dispatchers.IO,
      LogcatLoggingLevel.DISABLED,
      true,
      "LanSdk",
      complete
    )
  }

  /**
   * Initializes the SDK.
   *
   * @param appContext - the application context for your app
   * @param clientVersion - your mobile application's version
   * @param clientApiKey - your mobile application's API key
   * @param customNetworkServiceImpl - custom implementation of the [NetworkService] API
   * @param defaultCoroutineContext - coroutine context used for non-UI, non-IO operations
   * @param mainCoroutineContext - coroutine context used for main-thread work
   * @param ioCoroutineContext - coroutine context used for IO heavy operations
   * @param logcatLoggingLevel - logging level for SDK
   * @param handleSdkCrashesGracefully - if true, LAN SDK will catch and log exceptions instead of crashing
   * @param prefixTag - prefix that will be used for all log tags emitted by the SDK
   * @param complete - closure to be invoked upon `initialize()` completion
   *
   */
  fun initialize(
    appContext: Context,
    clientVersion: String,
    clientApiKey: String,
    customNetworkServiceImpl: NetworkService? = null,
    defaultCoroutineContext: CoroutineContext = Dispatchers.Default,
    mainCoroutineContext: CoroutineContext = Dispatchers.Main,
    ioCoroutineContext: CoroutineContext = Dispatchers.IO,
    logcatLoggingLevel: LogcatLoggingLevel = LogcatLoggingLevel.DISABLED,
    handleSdkCrashesGracefully: Boolean = true,
    prefixTag: String,
    complete: (success: Boolean) -> Unit
  ) {
    this.defaultCoroutineContext = defaultCoroutineContext
    this.ioCoroutineContext = ioCoroutineContext
    this.mainCoroutineContext = mainCoroutineContext
    CoroutineScope(defaultCoroutineContext).launch(
      block = LinkedInAudienceNetworkInitializeClosure(
        mainCoroutineContext,
        appContext,
        clientVersion,
        clientApiKey,
        customNetworkServiceImpl,
        defaultCoroutineContext,
        ioCoroutineContext,
        logcatLoggingLevel,
        handleSdkCrashesGracefully,
        prefixTag,
        complete
      )
    )
  }

  /**
   * @return Returns true if SDK has been initialized
   */
  fun isInitialized() = CoreServiceProvider.isInitialized()

  /**
   * Shuts the SDK down; `complete` is invoked when done.
   *
   */
  fun shutdown(appContext: Context, complete: (Boolean) -> Unit) {
    if (!::defaultCoroutineContext.isInitialized) {
      this.defaultCoroutineContext = Dispatchers.Default
    }
    if (!::mainCoroutineContext.isInitialized) {
      this.mainCoroutineContext = Dispatchers.Main
    }
    CoroutineScope(defaultCoroutineContext).launch(block = LinkedInAudienceNetworkShutdownClosure(appContext, complete))
  }

  /**
   * @return Returns the current SDK version.
   */
  fun getVersion() = CoreServiceProvider.getVersion()

  @Volatile
  var bidderToken: String? = null
    internal set
  internal lateinit var defaultCoroutineContext: CoroutineContext
  private lateinit var ioCoroutineContext: CoroutineContext
  internal lateinit var mainCoroutineContext: CoroutineContext

  internal fun getLogger(): Logger? = CoreServiceProvider.getComponent()?.logcatLogger()

  /**
   * Fetches the bidder token.
   */
  internal suspend fun fetchBidderToken(): String? {
    return withContext(defaultCoroutineContext, LinkedInAudienceNetworkFetchBidderTokenClosure2())
  }

  /**
   * Prepares the SDK so that it can be shut down. If the SDK is not initialized yet, it is
   * initialized with placeholder client values first.
   *
   * @return Returns true once the SDK is ready for shutdown
   */
  internal suspend fun initializeForShutdown(appContext: Context): Boolean {
    return suspendCancellableCoroutine { continuation ->
      if (isInitialized()) {
        ServiceUtils.initializeForShutdown(appContext, false)
        if (continuation.isActive) {
          continuation.resume(true, null)
        }
      } else {
        ServiceUtils.initializeForShutdown(appContext, true)
        initialize(
          appContext,
          "fakeClientVersion",
          "fakeClientApiKey",
          LinkedInAudienceNetworkInitializeForShutdownClosure2x1(appContext, continuation)
        )
      }
    }
  }
}
