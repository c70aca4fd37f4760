/*
 * Manages the SDK's access token and a per-session UUID. initialize runs on the IO context under
 * the shared mutex. It loads or creates the session UUID, fetches a token over the network, and
 * passes the result to its callback on the main context. getAccessToken reads the in-memory token
 * first and falls back to the network cache; isInitialized checks that token's expiry against the
 * clock. revokeAccessToken and shutdown clear the in-memory token, regenerate the session UUID and
 * remove the cached token entry.
 */
package com.linkedin.audiencenetwork.core.internal.auth

import android.content.Context
import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.SdkProperty
import com.linkedin.audiencenetwork.core.auth.AccessToken
import com.linkedin.audiencenetwork.core.auth.AuthenticationService
import com.linkedin.audiencenetwork.core.data.LanSdkDataProvider
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.internal.networking.HttpRequestGenerator
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEvent
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventSeverity
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventType
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService
import java.util.UUID
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

@Singleton
class AuthenticationServiceImpl @Inject internal constructor(
    private val appContext: Context,
    @ModuleType("CORE_MODULE") internal val logger: Logger,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
    @CoroutineContextType("MAIN_COROUTINE_CONTEXT") private val mainCoroutineContext: CoroutineContext,
    private val mutex: Mutex,
    @ModuleType("CORE_MODULE") private val keyValueStore: KeyValueStore,
    @SdkProperty("CLIENT_API_KEY") private val clientApiKey: String,
    internal val networkService: NetworkService,
    internal val accessTokenBuilder: AccessTokenBuilder,
    private val lanSdkDataProvider: Provider<LanSdkDataProvider>,
    internal val telemetryService: TelemetryService,
    internal val clock: Clock
) : AuthenticationService {
    /**
     * Set inside initialize's locked block and cleared by shutdown; volatile so that threads other
     * than the IO coroutines that write it see the latest value.
     */
    @Volatile
    internal var isAuthenticationServiceInitialized: Boolean = false

    /**
     * Written by fetchAccessToken's success callback and cleared by revokeAccessToken;
     * getAccessToken checks it before the network cache.
     */
    @Volatile
    internal var accessTokenInMemory: AccessToken? = null

    /**
     * An unique UUID for the current SDK session. It is persisted and resets whenever the access token is revoked.
     */
    private var clientSessionUUID = ""

    /**
     * The method that loads/fetches an existing/new [AccessToken] during SDK initialization.
     */
    override fun initialize(complete: (Boolean) -> Unit) {
        // Each call starts its own scope on the IO context, so the method returns at once and the
        // outcome is delivered only through complete.
        CoroutineScope(ioCoroutineContext).launch {
            logger.debug("AuthenticationServiceImpl") { "initialize() called" }
            // The lock serializes concurrent initialize calls: a second caller waits, then finds
            // the flag already set and skips the fetch.
            mutex.withLock {
                if (isAuthenticationServiceInitialized) {
                    logger.debug("AuthenticationServiceImpl") { "Already initialized!" }
                } else {
                    var initResult = ""
                    // When ServiceUtils reports this case, the service is marked initialized
                    // without loading a session UUID or fetching a token.
                    if (ServiceUtils.isInitializedForShutdown(appContext)) {
                        isAuthenticationServiceInitialized = true
                        initResult = "for_shutdown"
                    } else {
                        val sessionUUID = keyValueStore.getString("CLIENT_SESSION_UUID")

                        // A stored value that is either null or empty gets a freshly generated
                        // UUID; any other stored value is reused as-is.
                        if (sessionUUID.isNullOrEmpty()) {
                            refreshClientSessionUUID()
                        } else {
                            clientSessionUUID = sessionUUID
                        }

                        val accessToken = fetchAccessToken()
                        // A failed fetch yields null and leaves the flag false, so a later
                        // initialize call runs the whole sequence again.
                        isAuthenticationServiceInitialized = (accessToken != null)
                    }
                    logger.debug("AuthenticationServiceImpl") {
                        "initialize() finished, initialized: $isAuthenticationServiceInitialized $initResult"
                    }
                }
                // The callback runs on the main context while the mutex is still held, so another
                // initialize waits until it returns; it is invoked even when already initialized.
                withContext(mainCoroutineContext) {
                    complete(isAuthenticationServiceInitialized)
                }
            }
        }
    }

    private fun refreshClientSessionUUID() {
        clientSessionUUID = UUID.randomUUID().toString()
        // The in-memory value changes synchronously, but the persisted write is launched
        // separately and may complete after callers have already read getClientSessionUUID.
        CoroutineScope(ioCoroutineContext).launch {
            keyValueStore.put("CLIENT_SESSION_UUID", clientSessionUUID)
        }
    }

    override fun isInitialized(): Boolean =
        getAccessToken()?.also {
            // This return exits isInitialized directly with the expiry result, so the false branch
            // applies only when getAccessToken gives null; a token whose hasExpired is true for
            // the current millis yields false.
            return !it.hasExpired(clock.currentTimestamp.timestampInMillis)
        } ?: false

    /**
     * Returns the previously fetched and cached [AccessToken] from memory, if available,
     * or from the network cache.
     */
    override fun getAccessToken(): AccessToken? =
        (accessTokenInMemory ?: networkService.getCachedDataModel("x-li-access-token", AccessToken.serializer()))
            ?: run {
                // report telemetry for failing to read from cache
                telemetryService.reportEvent(
                    TelemetryEvent(
                        type = TelemetryEventType.ACCESS_TOKEN_READ_FROM_CACHE_FAILED,
                        severity = TelemetryEventSeverity.WARNING,
                        timestamp = clock.currentTimestamp.timestampInMillis,
                        info = "Couldn't read 'AccessToken' from network cache"
                    )
                )
                // When neither memory nor cache holds a token, the result is null and a warning
                // event has been reported, so every such call adds another event.
                null
            }

    /**
     * Revokes the existing [AccessToken] by locally clearing the token in addition to clearing it from
     * the network cache.
     */
    override fun revokeAccessToken(): Boolean {
        // Each revoke generates a new session UUID, so shutdown rotates it as well.
        refreshClientSessionUUID()
        accessTokenInMemory = null
        // The in-memory token is cleared regardless; the returned Boolean is whatever the network
        // service reports for removing the cache entry.
        return networkService.removeDataFromCache("x-li-access-token")
    }

    /**
     * Sends the client data and client secret in a POST to the access token endpoint and returns the
     * resulting [AccessToken], if any.
     */
    override suspend fun fetchAccessToken(): AccessToken? = withContext(ioCoroutineContext) {
        // Builds a POST to the create action whose body carries the client data from the provider
        // and the client API key, flagged as the initial auth request.
        val accessTokensRequest = HttpRequestGenerator.generate(
            method = HttpRequest.Method.POST,
            serviceUrl = "/lanSdkAccessTokens",
            headers = mapOf(
                "X-RestLi-Method" to "action"
            ),
            contentType = "text/plain",
            acceptHeader = "application/json",
            queryParameters = mapOf(
                "action" to "create"
            ),
            requestBody = mapOf(
                "lanSdkClient" to lanSdkDataProvider.get().getLanSdkClientInJSONFormat(),
                "clientSecret" to clientApiKey
            ),
            uncaughtExceptionHandler = liUncaughtExceptionHandler,
            isInitialAuthRequest = true
        )
        // Bridges the callback-based execute into suspension; the isActive checks prevent resuming
        // a continuation whose coroutine was already cancelled.
        suspendCancellableCoroutine { continuation ->
            networkService.execute(
                request = accessTokensRequest,
                listener = object : HttpResponseListener<JSONObject> {
                    override fun onSuccess(response: JSONObject) {
                        // The built token is stored in memory even when the continuation is no
                        // longer active, so a cancelled fetch can still populate the cache.
                        val accessToken = accessTokenBuilder.build(response)
                        accessTokenInMemory = accessToken
                        if (continuation.isActive) continuation.resume(accessToken)
                    }

                    override fun onError(error: Throwable) {
                        // Any error becomes a null result; the Throwable is not passed on to the
                        // caller.
                        if (continuation.isActive) continuation.resume(null)
                    }
                },
                responseObject = JSONObject::class.java
            )
        }
    }

    /**
     * Logs the shutting down event on SDK and calls [revokeAccessToken].
     */
    override fun shutdown() {
        CoroutineScope(ioCoroutineContext).launch {
            logger.info("AuthenticationServiceImpl") { "shutdown() called" }
            // The flag is cleared without taking the mutex, so this can interleave with an
            // initialize that is in progress.
            isAuthenticationServiceInitialized = false
            revokeAccessToken()
        }
    }

    /**
     * Returns the unique UUID for the current SDK session.
     */
    override fun getClientSessionUUID(): String = clientSessionUUID
}
