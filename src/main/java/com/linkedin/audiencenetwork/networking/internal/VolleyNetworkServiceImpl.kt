/*
 * Implements NetworkService on top of a Volley RequestQueue, and adds a Volley-cache-backed store
 * for data models serialized as JSON. The logger, mutex, clock, telemetry service and exception
 * handler are lateinit, so inject must run before initialize, execute or any cache method.
 * initialize runs on the IO context under the mutex, starts the queue unless a shutdown flag in
 * shared preferences is set, marks the service initialized and then reports back on the main
 * context. execute wraps the caller's listener in a VolleyHttpRequest and lets the interceptors
 * decide whether it reaches the queue. shutdown clears the flag and stops the queue.
 */
package com.linkedin.audiencenetwork.networking.internal

import android.content.Context
import com.android.volley.Cache
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

internal class VolleyNetworkServiceImpl(
    private val appContext: Context,
    private val gson: Gson,
    @CoroutineContextType("DEFAULT_COROUTINE_CONTEXT") private val defaultCoroutineContext: CoroutineContext,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
    @CoroutineContextType("MAIN_COROUTINE_CONTEXT") private val mainCoroutineContext: CoroutineContext
) : NetworkService {

    /**
     * Serializes concurrent initialize calls so the check-then-set of the initialized flag runs
     * once at a time.
     */
    private lateinit var mutex: Mutex
    private lateinit var logger: Logger
    private lateinit var telemetryService: TelemetryService
    private lateinit var liUncaughtExceptionHandler: LiUncaughtExceptionHandler
    private lateinit var clock: Clock

    /**
     * Written on IO coroutines by initialize and shutdown and read from any thread through
     * isInitialized, so it needs cross-thread visibility.
     */
    @Volatile
    private var isVolleyNetworkServiceInitialized = false
    /**
     * Created when the object is constructed, but dispatchers only run after queue.start() in
     * initialize.
     */
    private val queue: RequestQueue = Volley.newRequestQueue(appContext)

    override fun initialize(complete: (Boolean) -> Unit) {
        CoroutineScope(ioCoroutineContext).launch {
            logger.debug(TAG) { "initialize() called" }
            // Held until the finally block, which includes the complete callback on the main
            // context, so a second initialize waits until the first caller's callback has
            // returned.
            mutex.lock()
            try {
                if (isInitialized()) {
                    logger.debug(TAG) { "Already initialized!" }
                } else {
                    // When initializing for shutdown, the RequestQueue is not started,
                    // so no network dispatchers are running.
                    val initName: String
                    // When this preference is true, the service is still marked initialized, but
                    // the queue is never started.
                    if (appContext.getSharedPreferences(SHUTDOWN_PREFERENCES_NAME, Context.MODE_PRIVATE)
                            .getBoolean(SHUTDOWN_PREFERENCES_KEY, false)
                    ) {
                        initName = "for_shutdown"
                    } else {
                        queue.start()
                        initName = ""
                    }
                    isVolleyNetworkServiceInitialized = true
                    logger.debug(TAG) { "Initialized $initName, isInitialized: $isVolleyNetworkServiceInitialized" }
                }

                // complete receives the flag as read at this point, on the main context, whether
                // this call or an earlier one set it.
                withContext(mainCoroutineContext) {
                    complete(isInitialized()) // Informs as whether the VolleyNetworkService was initialized successfully or not
                    Unit
                }
            } finally {
                mutex.unlock()
            }
        }
    }

    override fun isInitialized() = isVolleyNetworkServiceInitialized

    /**
     * A null interceptor becomes an empty list, so the request takes the fast path below.
     */
    override fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptor: HttpInterceptor?
    ) = execute(
        request,
        listener,
        responseClass,
        if (httpInterceptor != null) {
            listOf(httpInterceptor)
        } else {
            listOf()
        }
    )

    @Suppress("TooManyFunctions", "ComplexMethod", "NestedBlockDepth")
    override fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptors: List<HttpInterceptor>
    ) {
        logger.debug(TAG) { "execute() called for request: $request" }
        // Forwards both callbacks unchanged to the caller's listener.
        val responseListener = object : HttpResponseListener<T> {
            override fun onSuccess(response: T) {
                listener.onSuccess(response)
            }

            override fun onFailure(errorMessage: String, statusCode: Int) {
                listener.onFailure(errorMessage, statusCode)
            }
        }

        // Built before the interceptors are consulted, and simply dropped if one of them rejects
        // the request.
        val httpRequest = VolleyHttpRequest(
            request,
            responseListener,
            responseClass,
            liUncaughtExceptionHandler,
            logger,
            gson,
            ioCoroutineContext,
            telemetryService
        )
        // Fast path of the execute which is invoked when there are no HttpInterceptors.
        // No HttpInterceptors - no interception, immediately posting the request.
        if (httpInterceptors.isEmpty()) {
            logger.debug(TAG) { "No HttpInterceptor for the request, adding it directly to RequestQueue" }
            logger.debug(TAG) { "Adding request to RequestQueue: $request" }
            queue.add(httpRequest)
            return
        }

        // If no HttpInterceptor requires to intercept the request, run just it.
        var shouldIntercept = false
        // The first pass only asks whether any interceptor matches, and it stops at the first
        // match.
        for (httpInterceptor in httpInterceptors) {
            when {
                !httpInterceptor.shouldIntercept(request) -> continue
                else -> {
                    shouldIntercept = true
                    break
                }
            }
        }
        if (!shouldIntercept) {
            logger.debug(TAG) { "HttpInterceptors doesn't require interception, adding the request to RequestQueue" }
            logger.debug(TAG) { "Adding request to RequestQueue: $request" }
            queue.add(httpRequest)
            return
        }

        // If one of the HttpInterceptors returns proceed=false, we return the
        // request and never enqueue it.
        for (httpInterceptor in httpInterceptors) {
            // The second pass calls shouldIntercept again, then intercept on each matching
            // interceptor in list order, and stops at the first rejection. For example, with [A
            // not matching, B proceeding, C rejecting], B and C are intercepted, C's rejection
            // fails the request and it is never queued.
            when {
                !httpInterceptor.shouldIntercept(request) -> continue
                !httpInterceptor.intercept(request).proceed -> {
                    logger.warn(TAG) { "One of the HttpInterceptors doesn't want to proceed, returning the request" }
                    // This runs synchronously on the thread that called execute, and no request is
                    // added to the queue.
                    listener.onFailure("One of the HttpInterceptors doesn't want to proceed, request is returned")
                    return
                }
            }
        }

        // Looks good, feel free to enqueue the request!
        logger.debug(TAG) { "HttpInterceptors allowed the request to proceed: $request" }
        logger.debug(TAG) { "Adding request to RequestQueue: $request" }
        queue.add(httpRequest)
    }

    /**
     * Encoding failures are not caught here; they propagate to the caller.
     */
    @Throws(SerializationException::class)
    override fun <T> putDataModelInCache(key: String, serializer: SerializationStrategy<T>, value: T, ttl: Long?) {
        val cacheEntry = Cache.Entry()
        cacheEntry.data = Json.encodeToString(serializer, value).encodeToByteArray()
        cacheEntry.lastModified = clock.getCurrentTimestamp().timestampInMillis
        // A null ttl means the entry never fails the age check in getCachedDataModel. That check
        // treats ttl as a duration in milliseconds counted from lastModified.
        cacheEntry.ttl = ttl ?: Long.MAX_VALUE
        queue.cache.put(key, cacheEntry)
    }

    override fun <T> getCachedDataModel(key: String, deserializer: DeserializationStrategy<T>): T? {
        return try {
            // The entry's age is compared with its ttl. With lastModified 1000 and ttl 500,
            // reading at 1400 gives an age of 400, so the entry is returned; reading at 1600 gives
            // 600, so the result is null. Missing entries or missing data also yield null.
            queue.cache[key]?.takeIf { clock.getCurrentTimestamp().timestampInMillis - it.lastModified <= it.ttl }
                ?.data?.decodeToString()?.run { Json.decodeFromString(deserializer, this) }
        } catch (e: SerializationException) {
            // A malformed cached payload is reported and treated as a cache miss.
            liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(TAG, e = e)
            null
        }
    }

    override fun removeDataFromCache(key: String): Boolean {
        // An expired entry that is still stored counts as present, so it is removed and true is
        // returned.
        if (queue.cache[key] == null) return false
        queue.cache.remove(key)
        return true
    }

    override fun shutdown() {
        // Runs asynchronously and without the mutex, so it can interleave with a running
        // initialize.
        CoroutineScope(ioCoroutineContext).launch {
            logger.debug(TAG) { "shutdown() called" }
            isVolleyNetworkServiceInitialized = false
            queue.stop()
        }
    }

    /**
     * Must be called once before any other member that touches the lateinit fields.
     */
    @Suppress("LongParameterList")
    fun inject(
        liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
        logger: Logger,
        telemetryService: TelemetryService,
        mutex: Mutex,
        clock: Clock
    ) {
        this.liUncaughtExceptionHandler = liUncaughtExceptionHandler
        this.logger = logger
        this.telemetryService = telemetryService
        this.mutex = mutex
        this.clock = clock
    }

    private companion object {
        private const val TAG = "VolleyNetworkServiceImpl"
        /**
         * These are only read in initialize; nothing in this class writes them.
         */
        private const val SHUTDOWN_PREFERENCES_NAME = "init_for_shutdown_shared_preferences"
        private const val SHUTDOWN_PREFERENCES_KEY = "initialization_for_shutdown"
    }
}
