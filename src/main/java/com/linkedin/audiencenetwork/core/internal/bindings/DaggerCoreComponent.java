/*
 * Builds and wires the core object graph from the values passed to create. factory() returns
 * Factory, whose create rejects null arguments with Preconditions.checkNotNull and hands them to a
 * new CoreComponentImpl. Its constructor stores the raw values, then initialize turns each into a
 * Provider and chains providers so each service's factory receives the providers of its
 * dependencies. Providers wrapped in DoubleCheck.provider build their object on the first get()
 * and return that instance afterwards, while unwrapped factories and the static provideX calls run
 * their provide method on every request. Accessors return either a stored argument or the result
 * of the matching provider.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.PowerManager;

import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.linkedin.audiencenetwork.core.CapabilitiesHelper;
import com.linkedin.audiencenetwork.core.Clock;
import com.linkedin.audiencenetwork.core.CoreService;
import com.linkedin.audiencenetwork.core.auth.AuthenticationService;
import com.linkedin.audiencenetwork.core.data.LanSdkDataProvider;
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler;
import com.linkedin.audiencenetwork.core.internal.CapabilitiesHelperImpl;
import com.linkedin.audiencenetwork.core.internal.CapabilitiesHelperImpl_Factory;
import com.linkedin.audiencenetwork.core.internal.ClockImpl_Factory;
import com.linkedin.audiencenetwork.core.internal.CoreServiceImpl;
import com.linkedin.audiencenetwork.core.internal.CoreServiceImpl_Factory;
import com.linkedin.audiencenetwork.core.internal.auth.AccessTokenBuilder;
import com.linkedin.audiencenetwork.core.internal.auth.AccessTokenBuilder_Factory;
import com.linkedin.audiencenetwork.core.internal.auth.AuthenticationServiceImpl;
import com.linkedin.audiencenetwork.core.internal.auth.AuthenticationServiceImpl_Factory;
import com.linkedin.audiencenetwork.core.internal.auth.LanSdkDataProviderImpl;
import com.linkedin.audiencenetwork.core.internal.auth.LanSdkDataProviderImpl_Factory;
import com.linkedin.audiencenetwork.core.internal.exceptionhandler.LiUncaughtExceptionHandlerImpl;
import com.linkedin.audiencenetwork.core.internal.exceptionhandler.LiUncaughtExceptionHandlerImpl_Factory;
import com.linkedin.audiencenetwork.core.internal.telemetry.TelemetryServiceImpl;
import com.linkedin.audiencenetwork.core.internal.telemetry.TelemetryServiceImpl_Factory;
import com.linkedin.audiencenetwork.core.internal.tracking.TrackingServiceImpl;
import com.linkedin.audiencenetwork.core.internal.tracking.TrackingServiceImpl_Factory;
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel;
import com.linkedin.audiencenetwork.core.logging.Logger;
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor;
import com.linkedin.audiencenetwork.core.networking.NetworkService;
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore;
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService;
import com.linkedin.audiencenetwork.core.tracking.TrackingService;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.Calendar;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.Semaphore;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerCoreComponent {
  // Private so that instances are made only through factory().
  private DaggerCoreComponent() {
  }

  public static CoreComponent.Factory factory() {
    return new Factory();
  }

  // Stateless, so each call to factory() gets a new but interchangeable Factory, and each create
  // call yields an independent component with its own set of single instances.
  private static final class Factory implements CoreComponent.Factory {
    @Override
    public CoreComponent create(Context appContext, String clientVersion, String clientApiKey,
        NetworkService networkServiceImpl, CoroutineContext defaultCoroutineContext,
        CoroutineContext mainCoroutineContext, CoroutineContext ioCoroutineContext,
        LogcatLoggingLevel logcatLoggingLevel, boolean handleSdkCrashesGracefully, Gson gson,
        String prefixTag) {
      // A null argument throws NullPointerException here, before any object of the graph is built.
      Preconditions.checkNotNull(appContext);
      Preconditions.checkNotNull(clientVersion);
      Preconditions.checkNotNull(clientApiKey);
      Preconditions.checkNotNull(networkServiceImpl);
      Preconditions.checkNotNull(defaultCoroutineContext);
      Preconditions.checkNotNull(mainCoroutineContext);
      Preconditions.checkNotNull(ioCoroutineContext);
      Preconditions.checkNotNull(logcatLoggingLevel);
      // handleSdkCrashesGracefully is a primitive boolean, so it is boxed to Boolean for this call
      // and the check cannot fail.
      Preconditions.checkNotNull(handleSdkCrashesGracefully);
      Preconditions.checkNotNull(gson);
      Preconditions.checkNotNull(prefixTag);
      // The boolean is boxed again to match the constructor's Boolean parameter.
      return new CoreComponentImpl(appContext, clientVersion, clientApiKey, networkServiceImpl, defaultCoroutineContext, mainCoroutineContext, ioCoroutineContext, logcatLoggingLevel, handleSdkCrashesGracefully, gson, prefixTag);
    }
  }

  // One instance per create call; every DoubleCheck provider lives in its fields, so "single
  // instance" means single per component instance.
  private static final class CoreComponentImpl implements CoreComponent {
    /**
     * Boxed copy of the flag; it is never null because it always comes from a boxed primitive, and
     * the accessor below unboxes it.
     */
    private final Boolean handleSdkCrashesGracefully;

    private final Context appContext;

    private final CoreComponentImpl coreComponentImpl = this;

    private final String clientApiKey;

    private final String clientVersion;

    private final CoroutineContext defaultCoroutineContext;

    private final Gson gson;

    private final CoroutineContext ioCoroutineContext;

    private final LogcatLoggingLevel logcatLoggingLevel;

    private final CoroutineContext mainCoroutineContext;

    private final NetworkService networkServiceImpl;

    private final String prefixTag;

    /**
     * Provider fields are assigned only in initialize, which the constructor calls last, so they
     * are all set before any accessor can run.
     */
    private Provider<AccessTokenBuilder> accessTokenBuilderProvider;

    private Provider<Context> appContextProvider;

    private Provider<AuthenticationServiceImpl> authenticationServiceImplProvider;

    private Provider<CapabilitiesHelper> bindCapabilitiesHelperProvider;

    private Provider<Clock> bindClockProvider;

    private Provider<CoreService> bindCoreServiceProvider;

    private Provider<CapabilitiesHelperImpl> capabilitiesHelperImplProvider;

    private Provider<String> clientApiKeyProvider;

    private Provider<String> clientVersionProvider;

    private Provider<CoreServiceImpl> coreServiceImplProvider;

    private Provider<CoroutineContext> defaultCoroutineContextProvider;

    private Provider<Boolean> handleSdkCrashesGracefullyProvider;

    private Provider<CoroutineContext> ioCoroutineContextProvider;

    private Provider<LogcatLoggingLevel> logcatLoggingLevelProvider;

    private Provider<LiUncaughtExceptionHandlerImpl> liUncaughtExceptionHandlerImplProvider;

    private Provider<CoroutineContext> mainCoroutineContextProvider;

    private Provider<NetworkService> networkServiceImplProvider;

    private Provider<String> prefixTagProvider;

    private Provider<ConnectivityManager> provideConnectivityManagerProvider;

    private Provider<String> provideClientApplicationIdProvider;

    private Provider<KeyValueStore> provideCoreKeyValueStoreImplProvider;

    private Provider<Logger> provideCoreLogcatLoggerProvider;

    private Provider<HttpInterceptor> provideAuthHttpInterceptorProvider;

    private Provider<WorkManager> provideWorkManagerProvider;

    private Provider<Gson> gsonProvider;

    private Provider<TelemetryServiceImpl> telemetryServiceImplProvider;

    private Provider<TrackingServiceImpl> trackingServiceImplProvider;

    private Provider<LanSdkDataProviderImpl> lanSdkDataProviderImplProvider;

    private CoreComponentImpl(Context appContext, String clientVersion, String clientApiKey,
        NetworkService networkServiceImpl, CoroutineContext defaultCoroutineContext,
        CoroutineContext mainCoroutineContext, CoroutineContext ioCoroutineContext,
        LogcatLoggingLevel logcatLoggingLevel, Boolean handleSdkCrashesGracefully, Gson gson,
        String prefixTag) {

      this.appContext = appContext;
      this.clientVersion = clientVersion;
      this.clientApiKey = clientApiKey;
      this.networkServiceImpl = networkServiceImpl;
      this.defaultCoroutineContext = defaultCoroutineContext;
      this.ioCoroutineContext = ioCoroutineContext;
      this.mainCoroutineContext = mainCoroutineContext;
      this.gson = gson;
      this.prefixTag = prefixTag;
      this.logcatLoggingLevel = logcatLoggingLevel;
      this.handleSdkCrashesGracefully = handleSdkCrashesGracefully;

      // Runs after the raw fields are stored; the accessors that call get() depend on the
      // providers assigned here.
      initialize(appContext, clientVersion, clientApiKey, networkServiceImpl, defaultCoroutineContext, mainCoroutineContext, ioCoroutineContext, logcatLoggingLevel, handleSdkCrashesGracefully, gson, prefixTag);
    }

    private void initialize(final Context appContext, final String clientVersion,
        final String clientApiKey, final NetworkService networkServiceImpl,
        final CoroutineContext defaultCoroutineContext,
        final CoroutineContext mainCoroutineContext, final CoroutineContext ioCoroutineContext,
        final LogcatLoggingLevel logcatLoggingLevel, final Boolean handleSdkCrashesGracefully,
        final Gson gson, final String prefixTag) {
      // InstanceFactory wraps an existing object so it can go where a Provider is required; get()
      // returns that same object.
      this.appContextProvider = InstanceFactory.create(appContext);
      this.logcatLoggingLevelProvider = InstanceFactory.create(logcatLoggingLevel);
      this.prefixTagProvider = InstanceFactory.create(prefixTag);
      this.ioCoroutineContextProvider = InstanceFactory.create(ioCoroutineContext);
      // Order matters throughout: a factory keeps the Provider reference it is given at create
      // time, so each provider field must be assigned before a later line passes it on, or the
      // factory would hold null. The logger's four inputs are therefore set just above it.
      this.provideCoreLogcatLoggerProvider = DoubleCheck.provider(CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory.create(appContextProvider, logcatLoggingLevelProvider, prefixTagProvider, ioCoroutineContextProvider));
      this.defaultCoroutineContextProvider = InstanceFactory.create(defaultCoroutineContext);
      this.mainCoroutineContextProvider = InstanceFactory.create(mainCoroutineContext);
      // Not wrapped in DoubleCheck, so each get() calls the provide method again with the app
      // context.
      this.provideConnectivityManagerProvider = CoreComponent_MainModule_Companion_ProvideConnectivityManagerFactory.create(appContextProvider);
      this.handleSdkCrashesGracefullyProvider = InstanceFactory.create(handleSdkCrashesGracefully);
      this.liUncaughtExceptionHandlerImplProvider = DoubleCheck.provider(LiUncaughtExceptionHandlerImpl_Factory.create(appContextProvider, provideCoreLogcatLoggerProvider, handleSdkCrashesGracefullyProvider));
      // The raw Provider cast lets a provider typed to the implementation stand where a provider
      // with another type argument is expected; the unchecked warning is suppressed at the class.
      this.capabilitiesHelperImplProvider = CapabilitiesHelperImpl_Factory.create(appContextProvider, (Provider) liUncaughtExceptionHandlerImplProvider);
      // The implementation factory is unscoped, but this binding is wrapped, so everything that
      // uses bindCapabilitiesHelperProvider shares one helper.
      this.bindCapabilitiesHelperProvider = DoubleCheck.provider((Provider) capabilitiesHelperImplProvider);
      // The mutex factory is created afresh for each consumer here, for the key-value store, and
      // for authentication, and it is unwrapped, so each get() calls provideMutex again.
      this.coreServiceImplProvider = CoreServiceImpl_Factory.create(appContextProvider, provideCoreLogcatLoggerProvider, defaultCoroutineContextProvider, ioCoroutineContextProvider, mainCoroutineContextProvider, CoreComponent_MainModule_Companion_ProvideMutexFactory.create(), provideConnectivityManagerProvider, bindCapabilitiesHelperProvider);
      // Same pattern as the capabilities helper: the impl factory is unscoped and the binding is
      // cached, so coreService() returns one instance per component.
      this.bindCoreServiceProvider = DoubleCheck.provider((Provider) coreServiceImplProvider);
      this.gsonProvider = InstanceFactory.create(gson);
      this.provideCoreKeyValueStoreImplProvider = DoubleCheck.provider(CoreComponent_MainModule_Companion_ProvideCoreKeyValueStoreImplFactory.create(appContextProvider, provideCoreLogcatLoggerProvider, ioCoroutineContextProvider, (Provider) liUncaughtExceptionHandlerImplProvider, CoreComponent_MainModule_Companion_ProvideMutexFactory.create(), gsonProvider));
      this.clientApiKeyProvider = InstanceFactory.create(clientApiKey);
      this.networkServiceImplProvider = InstanceFactory.create(networkServiceImpl);
      // One clock per component, shared by the access token builder and authentication.
      this.bindClockProvider = DoubleCheck.provider(ClockImpl_Factory.create());
      this.accessTokenBuilderProvider = DoubleCheck.provider(AccessTokenBuilder_Factory.create(provideCoreLogcatLoggerProvider, bindClockProvider));
      this.provideClientApplicationIdProvider = CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory.create(appContextProvider);
      this.clientVersionProvider = InstanceFactory.create(clientVersion);
      // Authentication and SDK data depend on each other, so the auth binding is delegated.
      this.authenticationServiceImplProvider = new DelegateFactory<>();
      // The delegate is handed over while still empty; only the Provider reference is stored, so
      // this works as long as nothing calls get() on it before setDelegate runs below, because
      // DelegateFactory throws IllegalStateException when get() finds no delegate.
      this.lanSdkDataProviderImplProvider = DoubleCheck.provider(LanSdkDataProviderImpl_Factory.create(provideClientApplicationIdProvider, clientVersionProvider, CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory.create(), (Provider) authenticationServiceImplProvider));
      // Telemetry needs the SDK data provider, which in turn needs authentication; here only
      // providers are captured and nothing is built yet.
      this.telemetryServiceImplProvider = DoubleCheck.provider(TelemetryServiceImpl_Factory.create(provideCoreLogcatLoggerProvider, bindCoreServiceProvider, networkServiceImplProvider, (Provider) liUncaughtExceptionHandlerImplProvider, ioCoroutineContextProvider, (Provider) lanSdkDataProviderImplProvider));
      // Fills the delegate with the cached authentication provider, which itself takes the SDK
      // data and telemetry providers, closing the cycle. Because both ends are cached, resolving
      // either at runtime builds each object once.
      DelegateFactory.setDelegate(authenticationServiceImplProvider, DoubleCheck.provider(AuthenticationServiceImpl_Factory.create(appContextProvider, provideCoreLogcatLoggerProvider, (Provider) liUncaughtExceptionHandlerImplProvider, ioCoroutineContextProvider, mainCoroutineContextProvider, CoreComponent_MainModule_Companion_ProvideMutexFactory.create(), provideCoreKeyValueStoreImplProvider, clientApiKeyProvider, networkServiceImplProvider, accessTokenBuilderProvider, (Provider) lanSdkDataProviderImplProvider, (Provider) telemetryServiceImplProvider, bindClockProvider)));
      this.trackingServiceImplProvider = DoubleCheck.provider(TrackingServiceImpl_Factory.create(networkServiceImplProvider, ioCoroutineContextProvider, (Provider) liUncaughtExceptionHandlerImplProvider));
      // Receives the delegate, which is already filled at this point, so its first get() builds
      // authentication.
      this.provideAuthHttpInterceptorProvider = DoubleCheck.provider(CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory.create(provideCoreLogcatLoggerProvider, (Provider) authenticationServiceImplProvider, ioCoroutineContextProvider));
      this.provideWorkManagerProvider = DoubleCheck.provider(CoreComponent_MainModule_Companion_ProvideWorkManagerFactory.create(appContextProvider, provideCoreLogcatLoggerProvider, logcatLoggingLevelProvider));
    }

    @Override
    public Context appContext() {
      return appContext;
    }

    @Override
    public String clientApiKey() {
      return clientApiKey;
    }

    @Override
    public String clientVersion() {
      return clientVersion;
    }

    @Override
    public CoroutineContext defaultCoroutineContext() {
      return defaultCoroutineContext;
    }

    @Override
    public Gson gson() {
      return gson;
    }

    @Override
    public CoroutineContext ioCoroutineContext() {
      return ioCoroutineContext;
    }

    @Override
    public LogcatLoggingLevel logcatLoggingLevel() {
      return logcatLoggingLevel;
    }

    @Override
    public CoroutineContext mainCoroutineContext() {
      return mainCoroutineContext;
    }

    @Override
    public NetworkService networkService() {
      return networkServiceImpl;
    }

    @Override
    public String prefixTag() {
      return prefixTag;
    }

    @Override
    public CoreService coreService() {
      // Returns the cached instance, built with its dependencies on the first call.
      return bindCoreServiceProvider.get();
    }

    @Override
    public String clientApplicationId() {
      // Calls the static provide method with the stored context instead of going through
      // provideClientApplicationIdProvider, so the id is computed on each call.
      return CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory.provideClientApplicationId(appContext);
    }

    @Override
    public String lanSdkVersion() {
      return CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory.provideLanSdkVersion();
    }

    @Override
    public boolean handleSdkCrashesGracefully() {
      // Unboxes the stored Boolean, which is never null.
      return handleSdkCrashesGracefully;
    }

    @Override
    public AuthenticationService authenticationService() {
      // Goes through the delegate to the cached provider; the first call builds the implementation
      // together with its SDK data and telemetry dependencies.
      return authenticationServiceImplProvider.get();
    }

    @Override
    public TelemetryService telemetryService() {
      // The first call here can trigger building authentication through the SDK data provider,
      // since both are reached only through cached providers.
      return telemetryServiceImplProvider.get();
    }

    @Override
    public TrackingService trackingService() {
      return trackingServiceImplProvider.get();
    }

    @Override
    public KeyValueStore keyValueStore() {
      // Returns the cached store, which shares the logger, exception handler and Gson held by this
      // component.
      return provideCoreKeyValueStoreImplProvider.get();
    }

    @Override
    public LiUncaughtExceptionHandler liUncaughtExceptionHandler() {
      return liUncaughtExceptionHandlerImplProvider.get();
    }

    @Override
    public Logger logcatLogger() {
      return provideCoreLogcatLoggerProvider.get();
    }

    @Override
    public Mutex mutex() {
      // No provider is kept for the mutex, lock, semaphore or calendar accessors; each call runs
      // the static provide method again.
      return CoreComponent_MainModule_Companion_ProvideMutexFactory.provideMutex();
    }

    @Override
    public ReentrantLock reentrantLock() {
      return CoreComponent_MainModule_Companion_ProvideReentrantLockFactory.provideReentrantLock();
    }

    @Override
    public Semaphore semaphore() {
      return CoreComponent_MainModule_Companion_ProvideSemaphoreFactory.provideSemaphore();
    }

    @Override
    public WorkManager workManager() {
      return provideWorkManagerProvider.get();
    }

    @Override
    public Calendar calendar() {
      return CoreComponent_MainModule_Companion_ProvideCalendarFactory.provideCalendar();
    }

    @Override
    public CapabilitiesHelper capabilitiesHelper() {
      return bindCapabilitiesHelperProvider.get();
    }

    @Override
    public HttpInterceptor authHttpInterceptor() {
      return provideAuthHttpInterceptorProvider.get();
    }

    @Override
    public LanSdkDataProvider lanSdkDataProvider() {
      return lanSdkDataProviderImplProvider.get();
    }

    @Override
    public Clock clock() {
      return bindClockProvider.get();
    }

    @Override
    public ConnectivityManager connectivityManager() {
      // Uses the static provide method directly rather than provideConnectivityManagerProvider, so
      // it does not share that provider's path but gets the same context.
      return CoreComponent_MainModule_Companion_ProvideConnectivityManagerFactory.provideConnectivityManager(appContext);
    }

    @Override
    public PowerManager powerManager() {
      // Power manager has no provider field; each call looks it up from the stored app context.
      return CoreComponent_MainModule_Companion_ProvidePowerManagerFactory.providePowerManager(appContext);
    }
  }
}
