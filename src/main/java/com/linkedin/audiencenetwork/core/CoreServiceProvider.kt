package com.linkedin.audiencenetwork.core

import android.content.Context
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.internal.bindings.CoreComponent
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.networking.NetworkService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex

object CoreServiceProvider : ServiceProvider<Service> {

  internal val mutex = Mutex()

  internal var networkServiceImpl: NetworkService? = null

  @Volatile
  internal var coreComponent: CoreComponent? = null

  internal lateinit var mainCoroutineContext: CoroutineContext
  internal lateinit var defaultCoroutineContext: CoroutineContext

  /**
   * Attempts to initialize the [CoreService] component with the default coroutine contexts,
   * logging disabled and the "LanSdk" log prefix.
   *
   * @param appContext - application context for your app
   * @param clientVersion - your mobile application's version
   * @param clientApiKey - your mobile application's API key
   * @param complete - closure to be invoked upon `initialize()` completion
   */
  override fun initialize(
    appContext: Context,
    clientVersion: String,
    clientApiKey: String,
    complete: (success: Boolean) -> Unit
  ) {
    initialize(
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
      complete)
  }

  /**
   * Attempts to initialize the [CoreService] component.
   *
   * @param appContext - application context for your app
   * @param clientVersion - your mobile application's version
   * @param clientApiKey - your mobile application's API key
   * @param customNetworkServiceImpl - custom implementation of the [NetworkService] API
   * @param defaultCoroutineContext - coroutine context used for non-UI operations and non-IO as well
   * @param ioCoroutineContext - coroutine context used for IO heavy operations
   * @param mainCoroutineContext - coroutine context used for main-thread work
   * @param logcatLoggingLevel - logging level for SDK
   * @param handleSdkCrashesGracefully - if true, LAN SDK will catch and log exceptions instead of crashing
   * @param prefixTag - prefix that will be used for all log tags emitted by the SDK
   * @param complete - closure to be invoked upon `initialize()` completion
   */
  override fun initialize(
    appContext: Context,
    clientVersion: String,
    clientApiKey: String,
    customNetworkServiceImpl: NetworkService?,
    defaultCoroutineContext: CoroutineContext,
    mainCoroutineContext: CoroutineContext,
    ioCoroutineContext: CoroutineContext,
    logcatLoggingLevel: LogcatLoggingLevel,
    handleSdkCrashesGracefully: Boolean,
    prefixTag: String,
    complete: (success: Boolean) -> Unit
  ) {
    this.mainCoroutineContext = mainCoroutineContext
    this.defaultCoroutineContext = defaultCoroutineContext
    CoroutineScope(defaultCoroutineContext).launch(
      block = CoreServiceProviderInitializeClosure(
        mainCoroutineContext,
        customNetworkServiceImpl,
        appContext,
        defaultCoroutineContext,
        ioCoroutineContext,
        complete,
        clientVersion,
        clientApiKey,
        logcatLoggingLevel,
        handleSdkCrashesGracefully,
        prefixTag
      )
    )
  }

  internal suspend fun initCoreAndMarkCompletion(
    appContext: Context,
    clientVersion: String,
    clientApiKey: String,
    networkServiceImpl: NetworkService?,
    defaultCoroutineContext: CoroutineContext,
    mainCoroutineContext: CoroutineContext,
    ioCoroutineContext: CoroutineContext,
    logcatLoggingLevel: LogcatLoggingLevel,
    handleSdkCrashesGracefully: Boolean,
    gson: Gson,
    prefixTag: String,
    complete: (success: Boolean) -> Unit
  ) {
    withContext(
      defaultCoroutineContext,
      CoreServiceProviderInitCoreAndMarkCompletionClosure2(
        appContext,
        clientVersion,
        clientApiKey,
        networkServiceImpl,
        defaultCoroutineContext,
        mainCoroutineContext,
        ioCoroutineContext,
        logcatLoggingLevel,
        handleSdkCrashesGracefully,
        gson,
        prefixTag,
        complete
      )
    )
  }

  /**
   * @return Returns true if the CoreService component has been initialized and is available for use
   */
  override fun isInitialized(): Boolean {
    coreComponent?.coreService()?.let {
      return it.isInitialized()
    }
    return false
  }

  /**
   * @return Reference to the core service component implementation, or null if not available
   */
  override fun getService(): CoreService? {
    if (isInitialized()) {
      return coreComponent?.coreService()
    } else {
      getLogger()?.error("CoreServiceProvider", { "'getService()' called before 'initialize()' success!" })
      return null
    }
  }

  /**
   * Shuts the SDK down; `complete` is invoked when done.
   *
   */
  override fun shutdown(appContext: Context, complete: (Boolean) -> Unit) {
    if (!::defaultCoroutineContext.isInitialized) {
      this.defaultCoroutineContext = Dispatchers.Default
    }
    if (!::mainCoroutineContext.isInitialized) {
      this.mainCoroutineContext = Dispatchers.Main
    }
    CoroutineScope(defaultCoroutineContext).launch(block = CoreServiceProviderShutdownClosure(appContext, complete))
  }

  internal fun getLogger() = coreComponent?.logcatLogger()

  /**
   * @return the SDK's CoreComponent, or null if there is none
   */
  fun getComponent() = coreComponent

  /**
   * @return Major-Minor-Patch (<major>.<minor>.<patch>) formatted string representing the current SDK version.
   */
  fun getVersion() = "0.0.6"
}
