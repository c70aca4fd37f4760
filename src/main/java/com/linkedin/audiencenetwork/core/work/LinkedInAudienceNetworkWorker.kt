package com.linkedin.audiencenetwork.core.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import dagger.Lazy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Base [CoroutineWorker] that delegates work to an SDK [CustomizedWorker] concrete
 * instance.
 *
 * @param appContext The application [Context]
 * @param workerParams Parameters to setup the internal state of this worker for execution
 */
internal class LinkedInAudienceNetworkWorker(
    private val appContext: Context,
    private val workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {
    private val workerClassName = workerParams.inputData.getString(ARGUMENT_CLASS_NAME) ?: ""

    override suspend fun doWork(): Result = withContext(Dispatchers.Default) {
        LiWorkerFactory
            .createWorker(appContext, workerClassName, workerParams)?.doWork()
            ?: Result.failure()
    }

    companion object {
        private const val ARGUMENT_CLASS_NAME = "ARGUMENT_CLASS_NAME"

        /**
         * Wraps the [CustomizedWorker] in a [LinkedInAudienceNetworkWorker] object for execution via
         * the [WorkManager].
         *
         * @param logger A [Logger] to log information at the appropriate log level
         * @param exceptionHandler A [LiUncaughtExceptionHandler] to report caught exceptions
         * @param dataBuilder Optional [Data.Builder] with additional input data for the worker
         * @return The [Flow] associated with the [WorkInfo] for [worker]
         */
        inline fun <reified worker : CustomizedWorker<*>> Lazy<WorkManager>.scheduleWork(
            workRequest: PeriodicWorkRequest.Builder,
            workPolicy: ExistingPeriodicWorkPolicy,
            logger: Logger,
            exceptionHandler: LiUncaughtExceptionHandler,
            dataBuilder: Data.Builder? = null
        ): Flow<WorkInfo>? {
            val workerClassName = getUniqueWorkName(worker::class)
            logger.debug(
                tag = "LinkedIn...Worker",
                message = { "Scheduling periodic work $workerClassName with $workRequest and $workPolicy" }
            )
            return this.get()?.let {
                val workRequestBuilder = workRequest.apply {
                    setInputData(getInputDataFor(workerClassName, dataBuilder))
                    addTag(workerClassName)
                }

                val workRequestInfo = workRequestBuilder.build()

                // The request must run through this worker so it can delegate to the actual worker
                if (workRequestInfo.workSpec.workerClassName != LinkedInAudienceNetworkWorker::class.java.name) {
                    exceptionHandler.reportNonFatalAndThrowInDebug(
                        "LinkedIn...Worker",
                        { "Periodic work request $workRequest for $workerClassName is not built for LinkedInAudienceNetworkWorker" }
                    )
                    return null
                }

                logger.debug(
                    tag = "LinkedIn...Worker",
                    message = { "Enqueueing periodic work $workerClassName" }
                )
                it.enqueueUniquePeriodicWork(
                    workerClassName,
                    workPolicy,
                    workRequestInfo
                )

                it.getWorkInfoByIdFlow(workRequestInfo.id)
            } ?: run {
                logger.warn(
                    tag = "LinkedIn...Worker",
                    message = { "WorkManager unavailable, cannot schedule periodic work $workerClassName" }
                )
                null
            }
        }

        /**
         * Wraps the [CustomizedWorker] in a [LinkedInAudienceNetworkWorker] object for execution via
         * the [WorkManager].
         *
         * @param logger A [Logger] to log information at the appropriate log level
         * @param exceptionHandler A [LiUncaughtExceptionHandler] to report caught exceptions
         * @param worker Concrete type of [CustomizedWorker] that defines the actual worker behavior
         * @param dataBuilder Optional [Data.Builder] with additional input data for the worker
         * @return The [Flow] associated with the [WorkInfo] for [worker]
         */
        inline fun <reified worker : CustomizedWorker<*>> Lazy<WorkManager>.scheduleWork(
            workRequest: OneTimeWorkRequest.Builder,
            workPolicy: ExistingWorkPolicy,
            logger: Logger,
            exceptionHandler: LiUncaughtExceptionHandler,
            dataBuilder: Data.Builder? = null
        ): Flow<WorkInfo>? {
            val workerClassName = getUniqueWorkName(worker::class)
            logger.debug(
                tag = "LinkedIn...Worker",
                message = { "Scheduling one-time work $workerClassName with $workRequest and $workPolicy" }
            )
            return this.get()?.let {
                val workRequestBuilder = workRequest.apply {
                    setInputData(getInputDataFor(workerClassName, dataBuilder))
                    addTag(workerClassName)
                }

                val workRequestInfo = workRequestBuilder.build()

                // The request must run through this worker so it can delegate to the actual worker
                if (workRequestInfo.workSpec.workerClassName != LinkedInAudienceNetworkWorker::class.java.name) {
                    exceptionHandler.reportNonFatalAndThrowInDebug(
                        "LinkedIn...Worker",
                        { "One-time work request $workRequest for $workerClassName is not built for LinkedInAudienceNetworkWorker" }
                    )
                    return null
                }

                logger.debug(
                    tag = "LinkedIn...Worker",
                    message = { "Enqueueing one-time work $workerClassName" }
                )
                it.enqueueUniqueWork(
                    workerClassName,
                    workPolicy,
                    workRequestInfo
                )

                it.getWorkInfoByIdFlow(workRequestInfo.id)
            } ?: run {
                logger.warn(
                    tag = "LinkedIn...Worker",
                    message = { "WorkManager unavailable, cannot schedule one-time work $workerClassName" }
                )
                null
            }
        }

        /**
         * Cancel a unique work based on the [worker]
         *
         * The receiver provides the [WorkManager] to cancel work for.
         * @param logger A [Logger] to log information at the appropriate log level
         * @param worker Concrete type of [CustomizedWorker] that defines the actual worker behavior
         */
        inline fun <reified worker : CustomizedWorker<*>> Lazy<WorkManager>.cancelWork(
            logger: Logger
        ) {
            val workerClassName = getUniqueWorkName(worker::class)
            logger.debug(tag = "LinkedIn...Worker", message = { "Cancelling work $workerClassName" })
            get()?.let {
                try {
                    checkNotNull(it.cancelUniqueWork(workerClassName))
                } catch (error: Exception) {
                    logger.error(tag = "LinkedIn...Worker", throwable = error)
                }
            } ?: logger.warn(
                tag = "LinkedIn...Worker",
                message = { "WorkManager unavailable, cannot cancel work $workerClassName" }
            )
        }

        /**
         * Add the worker class name to the provided [dataBuilder] and build the input [Data] for the worker.
         *
         * @param uniqueWorkerName The name of the worker class about to be initialized.
         * @param dataBuilder The [Data.Builder] where the class name should be appended to.
         * If no builder was provided, only the class name will be used.
         * @return The [Data] with all data provided.
         */
        fun getInputDataFor(uniqueWorkerName: String, dataBuilder: Data.Builder?): Data {
            return (dataBuilder ?: Data.Builder())
                .putString(ARGUMENT_CLASS_NAME, uniqueWorkerName)
                .build()
        }

        fun getUniqueWorkName(worker: KClass<out CustomizedWorker<*>>): String = worker.java.name
    }
}
