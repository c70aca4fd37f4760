/*
 * Builds the core module's Dagger object graph and exposes its pieces to the rest of the SDK
 * through the accessor methods on the component interface. The caller passes runtime values into
 * Factory.create: the context, client strings, network service, three coroutine contexts, logging
 * level, crash flag, Gson and prefix tag. MainModule maps service interfaces to their
 * implementation classes and builds objects that need those values, such as the core logger,
 * key-value store, auth interceptor and WorkManager. The core logger is built first in the chain
 * and is then passed to the store, the interceptor and the WorkManager setup. Bindings marked
 * @Singleton are created once per component instance, while unscoped ones (Mutex, Semaphore,
 * ReentrantLock, Calendar and several services) produce a new object on every request.
 */
package com.linkedin.audiencenetwork.core.internal.bindings

import android.content.Context
import android.net.ConnectivityManager
import android.os.PowerManager
import android.util.Log
import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.CapabilitiesHelper
import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.CoreService
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.SdkProperty
import com.linkedin.audiencenetwork.core.SemaphorePermits
import com.linkedin.audiencenetwork.core.auth.AuthenticationService
import com.linkedin.audiencenetwork.core.data.LanSdkDataProvider
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.internal.CapabilitiesHelperImpl
import com.linkedin.audiencenetwork.core.internal.ClockImpl
import com.linkedin.audiencenetwork.core.internal.CoreServiceImpl
import com.linkedin.audiencenetwork.core.internal.auth.AuthHttpInterceptor
import com.linkedin.audiencenetwork.core.internal.auth.AuthenticationServiceImpl
import com.linkedin.audiencenetwork.core.internal.auth.LanSdkDataProviderImpl
import com.linkedin.audiencenetwork.core.internal.exceptionhandler.LiUncaughtExceptionHandlerImpl
import com.linkedin.audiencenetwork.core.internal.logging.LogcatLogger
import com.linkedin.audiencenetwork.core.internal.persistence.KeyValueStoreImpl
import com.linkedin.audiencenetwork.core.internal.telemetry.TelemetryServiceImpl
import com.linkedin.audiencenetwork.core.internal.tracking.TrackingServiceImpl
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpInterceptorType
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService
import com.linkedin.audiencenetwork.core.tracking.TrackingService
import dagger.Binds
import dagger.BindsInstance
import dagger.Component
import dagger.Provides
import java.util.Calendar
import java.util.concurrent.locks.ReentrantLock
import javax.inject.Provider
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore

/**
 * Singleton scope is tied to this component instance, so calling the factory twice yields two
 * graphs with separate singletons.
 */
@Singleton
@Component(modules = [CoreComponent.MainModule::class])
interface CoreComponent {
    /**
     * The MODULE_NAME qualifier selects the logger built by provideCoreLogcatLogger, and an
     * unqualified Logger has no binding in this component.
     */
    @ModuleType(MODULE_NAME)
    fun logcatLogger(): Logger
    /**
     * The context comes straight from Factory.create, and MainModule reads its package name and
     * system services from it.
     */
    fun appContext(): Context
    /**
     * Supplied by the caller through the factory, like the API key and prefix tag.
     */
    @SdkProperty("CLIENT_VERSION")
    fun clientVersion(): String
    @SdkProperty("CLIENT_API_KEY")
    fun clientApiKey(): String
    /**
     * Not passed to the factory; it is derived from the context's package name in
     * provideClientApplicationId.
     */
    @SdkProperty("CLIENT_APPLICATION_ID")
    fun clientApplicationId(): String
    fun networkService(): NetworkService
    @CoroutineContextType("DEFAULT_COROUTINE_CONTEXT")
    fun defaultCoroutineContext(): CoroutineContext
    @CoroutineContextType("MAIN_COROUTINE_CONTEXT")
    fun mainCoroutineContext(): CoroutineContext
    @CoroutineContextType("IO_COROUTINE_CONTEXT")
    fun ioCoroutineContext(): CoroutineContext
    /**
     * Besides the logger, this value decides the minimum log level used when the SDK initializes
     * WorkManager itself.
     */
    fun logcatLoggingLevel(): LogcatLoggingLevel
    @SdkProperty("HANDLE_SDK_CRASHES_GRACEFULLY")
    fun handleSdkCrashesGracefully(): Boolean
    fun capabilitiesHelper(): CapabilitiesHelper
    /**
     * A singleton store built with MODULE_NAME as its name, the core logger, the IO context and a
     * mutex of its own.
     */
    @ModuleType(MODULE_NAME)
    fun keyValueStore(): KeyValueStore
    /**
     * The binding is unscoped, so each call can return a fresh AuthenticationServiceImpl.
     */
    fun authenticationService(): AuthenticationService
    fun gson(): Gson
    @HttpInterceptorType("AUTHENTICATED")
    fun authHttpInterceptor(): HttpInterceptor
    fun clock(): Clock
    /**
     * Nullable because provideWorkManager returns null when neither lookup nor manual
     * initialization succeeds, and as a singleton that null stays cached for the component's
     * lifetime.
     */
    fun workManager(): WorkManager?
    fun coreService(): CoreService
    fun lanSdkDataProvider(): LanSdkDataProvider
    /**
     * provideMutex is unscoped, so every call returns a new, unlocked Mutex that is not shared
     * with the key-value store's mutex.
     */
    fun mutex(): Mutex
    /**
     * The qualifier value must match the one on provideSemaphore; each call yields a new semaphore
     * with one permit.
     */
    @SemaphorePermits(1)
    fun semaphore(): Semaphore
    fun connectivityManager(): ConnectivityManager
    /**
     * A new Calendar on every call, set to the current time when it is requested.
     */
    fun calendar(): Calendar
    fun reentrantLock(): ReentrantLock
    fun powerManager(): PowerManager
    /**
     * Fixed at the value returned by provideLanSdkVersion rather than supplied by the caller.
     */
    @SdkProperty("LAN_SDK_VERSION")
    fun lanSdkVersion(): String
    fun trackingService(): TrackingService
    fun telemetryService(): TelemetryService
    fun liUncaughtExceptionHandler(): LiUncaughtExceptionHandler
    @SdkProperty("LAN_SDK_PREFIX_TAG")
    fun prefixTag(): String

    // Used by the Dagger component builder to instantiate a CoreComponent.
    @Component.Factory
    interface Factory {
        // The Dagger @BindsInstance annotation is similar to @Inject, in which it allows us to
        // inject the annotated field / param into a component factory and then allow that built
        // @Component to inject an instance into a subgraph that needs access to it.
        fun create(
            @BindsInstance appContext: Context,
            @BindsInstance @SdkProperty("CLIENT_VERSION") clientVersion: String,
            @BindsInstance @SdkProperty("CLIENT_API_KEY") clientApiKey: String,
            @BindsInstance networkServiceImpl: NetworkService,
            @BindsInstance @CoroutineContextType("DEFAULT_COROUTINE_CONTEXT") defaultCoroutineContext: CoroutineContext,
            @BindsInstance @CoroutineContextType("MAIN_COROUTINE_CONTEXT") mainCoroutineContext: CoroutineContext,
            @BindsInstance @CoroutineContextType("IO_COROUTINE_CONTEXT") ioCoroutineContext: CoroutineContext,
            @BindsInstance logcatLoggingLevel: LogcatLoggingLevel,
            @BindsInstance @SdkProperty("HANDLE_SDK_CRASHES_GRACEFULLY") handleSdkCrashesGracefully: Boolean,
            @BindsInstance gson: Gson,
            @BindsInstance @SdkProperty("LAN_SDK_PREFIX_TAG") prefixTag: String
        ): CoreComponent
    }

    @dagger.Module
    interface MainModule {
        // Binds lines below convert an interface to an implementation where the implementation
        // has a @Inject in front of the constructor essentially linking that implementation to it's
        // respective implementation.
        @Binds
        @Singleton
        fun bindCoreService(coreServiceImpl: CoreServiceImpl): CoreService

        /**
         * Unscoped, so each injection site gets its own LanSdkDataProviderImpl.
         */
        @Binds
        fun bindLanSdkDataProvider(lanSdkDataProviderImpl: LanSdkDataProviderImpl): LanSdkDataProvider

        /**
         * Scoped so that every consumer in this graph shares one clock.
         */
        @Binds
        @Singleton
        fun bindClock(clockImpl: ClockImpl): Clock

        /**
         * Left unscoped; the interceptor reaches it through a Provider instead of holding one
         * instance.
         */
        @Binds
        fun bindAuthenticationService(authenticationServiceImpl: AuthenticationServiceImpl): AuthenticationService

        @Binds
        @Singleton
        fun bindCapabilitiesHelper(capabilitiesHelperImpl: CapabilitiesHelperImpl): CapabilitiesHelper

        @Binds
        fun bindTrackingService(trackingServiceImpl: TrackingServiceImpl): TrackingService

        @Binds
        fun bindTelemetryService(telemetryServiceImpl: TelemetryServiceImpl): TelemetryService

        @Binds
        fun bindLiUncaughtExceptionHandler(liUncaughtExceptionHandlerImpl: LiUncaughtExceptionHandlerImpl): LiUncaughtExceptionHandler

        companion object {
            // Below are the provides methods for objects that cannot be bound through the
            // bindings methods above.
            @SdkProperty("CLIENT_APPLICATION_ID")
            @Provides
            fun provideClientApplicationId(
                appContext: Context
            ): String {
                // Uses application-id as client-application-id by default.
                return appContext.packageName
            }

            /**
             * A constant, so changing the reported SDK version means editing this line.
             */
            @SdkProperty("LAN_SDK_VERSION")
            @Provides
            fun provideLanSdkVersion(): String = "0.0.6"

            /**
             * One logger per component, tagged with the prefix tag and MODULE_NAME and filtered by
             * the level passed to the factory.
             */
            @Singleton
            @ModuleType(MODULE_NAME)
            @Provides
            fun provideCoreLogcatLogger(
                appContext: Context,
                logcatLoggingLevel: LogcatLoggingLevel,
                @SdkProperty("LAN_SDK_PREFIX_TAG")
                prefixTag: String,
                @CoroutineContextType("IO_COROUTINE_CONTEXT") ioCoroutineContext: CoroutineContext
            ): Logger = LogcatLogger(
                appContext,
                ioCoroutineContext,
                prefixTag,
                MODULE_NAME,
                logcatLoggingLevel
            )

            /**
             * The store receives the fresh Mutex from provideMutex, so its locking is private to
             * this store instance.
             */
            @Singleton
            @ModuleType(MODULE_NAME)
            @Provides
            fun provideCoreKeyValueStoreImpl(
                appContext: Context,
                @ModuleType(MODULE_NAME) logger: Logger,
                @CoroutineContextType("IO_COROUTINE_CONTEXT") ioCoroutineContext: CoroutineContext,
                liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
                mutex: Mutex,
                gson: Gson
            ): KeyValueStore = KeyValueStoreImpl(appContext, MODULE_NAME, logger, ioCoroutineContext, liUncaughtExceptionHandler, mutex, gson)

            /**
             * Because AuthenticationService is unscoped, each Provider.get() inside the
             * interceptor may build a new AuthenticationServiceImpl.
             */
            @HttpInterceptorType("AUTHENTICATED")
            @Provides
            @Singleton
            fun provideAuthHttpInterceptor(
                @ModuleType(MODULE_NAME) logger: Logger,
                authenticationService: Provider<AuthenticationService>,
                @CoroutineContextType("IO_COROUTINE_CONTEXT") ioCoroutineContext: CoroutineContext
            // The Provider defers the AuthenticationService lookup until the interceptor needs it.
            ): HttpInterceptor = AuthHttpInterceptor(logger, authenticationService, ioCoroutineContext)

            /**
             * Unscoped on purpose of the binding semantics: every request gets a distinct lock.
             */
            @Provides
            fun provideMutex(): Mutex = Mutex()

            @SemaphorePermits(1)
            @Provides
            fun provideSemaphore(): Semaphore = Semaphore(1) // Single permit for the semaphore

            /**
             * Also unscoped, so callers that need a shared lock must keep their own reference.
             */
            @Provides
            fun provideReentrantLock(): ReentrantLock = ReentrantLock()

            @Provides
            @Singleton
            fun provideWorkManager(
                appContext: Context,
                @ModuleType(MODULE_NAME) logger: Logger,
                logcatLoggingLevel: LogcatLoggingLevel
            ): WorkManager? {
                // Stays null unless one of the two getInstance calls below succeeds.
                var workManagerInstance: WorkManager? = null
                try {
                    // Attempt to get the instance, assuming auto-initialization
                    workManagerInstance = WorkManager.getInstance(appContext)
                    logger.debug(MODULE_NAME) { "WorkManager instance is auto initialized" }
                    return workManagerInstance
                } catch (e: IllegalStateException) {
                    // WorkManager isn't initialized; initialize it manually
                    try {
                        val builder = Configuration.Builder()
                        // Only DEBUG maps to Log.VERBOSE; every other level, including more
                        // verbose ones if any exist, maps to Log.INFO.
                        if (logcatLoggingLevel == LogcatLoggingLevel.DEBUG) {
                            builder.setMinimumLoggingLevel(Log.VERBOSE)
                        } else {
                            builder.setMinimumLoggingLevel(Log.INFO)
                        }
                        // Initialization must come before the second getInstance, otherwise that
                        // call would throw again.
                        WorkManager.initialize(appContext, builder.build())
                        workManagerInstance = WorkManager.getInstance(appContext)
                        logger.debug(MODULE_NAME) { "WorkManager instance is manually initialized by the SDK" }
                    } catch (t: Exception) {
                        // Any failure from initialize or the second getInstance is logged here,
                        // and the method falls through with workManagerInstance still null.
                        logger.error(MODULE_NAME, { "Failed to initialize WorkManager" }, t)
                    }
                    // null may be returned if the WorkManager cannot be set up through the SDK
                    return workManagerInstance
                }
            }

            /**
             * Uses the device's default time zone and locale, and is unscoped so the time is taken
             * at injection.
             */
            @Provides
            fun provideCalendar(): Calendar = Calendar.getInstance()

            @Provides
            fun provideConnectivityManager(appContext: Context): ConnectivityManager {
                // `appContext` is the application context of the client application.
                return appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            }

            @Provides
            fun providePowerManager(appContext: Context): PowerManager {
                return appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
            }
        }
    }

    companion object {
        /**
         * Serves as the qualifier value for the core logger and store, as the logger's module
         * name, as the store's name and as the tag on WorkManager log lines.
         */
        const val MODULE_NAME: String = "CORE_MODULE"
    }
}
