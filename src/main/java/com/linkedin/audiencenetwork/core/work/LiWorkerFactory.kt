package com.linkedin.audiencenetwork.core.work

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.util.concurrent.ConcurrentHashMap

/**
 * Factory responsible for mapping [WorkerParameters] to the appropriate [CoroutineWorker].
 *
 * Upon implementing a [CustomizedWorker], a factory for such worker can be initialized with a call to [initialize] in the
 * corresponding top-level lifecycle function for a module.
 */
internal object LiWorkerFactory : CoroutineWorkerFactory() {

    private val workerClassToWorkRequestMap: MutableMap<String, WorkRequestInfo> = ConcurrentHashMap()
    private val workerClassToFactoryMap: MutableMap<String, CoroutineWorkerFactory> = ConcurrentHashMap()

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): CoroutineWorker? {
        val worker = workerClassToFactoryMap[workerClassName]?.let {
            // remove this worker from the queue, its dependencies are ready
            it.createWorker(appContext, workerClassName, workerParameters)
            ?.also {
                removeWorkFromQueue(workerClassName)
            }
        }

        /* Worker dependencies have not been initialized, so add this worker to the factory
        * queue for processing once LinkedinAudienceNetwork is initialized.
        */
        if (worker == null) {
            addWorkToQueue(appContext, workerClassName, workerParameters)
        }

        Log.i("LiWorkerFactory", "createWorker($workerClassName) returning > $worker")
        return worker
    }

    /**
     * Add current work request information to a data structure for scheduling until the com.linkedin.audiencenetwork
     * SDK is initialized.
     */
    @Synchronized
    private fun addWorkToQueue(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ) {
        workerClassToWorkRequestMap[workerClassName] =
            WorkRequestInfo(appContext, workerClassName, workerParameters)
    }

    /** Remove pending work request information from the structure for the provided [workerClassName] */
    @Synchronized
    private fun removeWorkFromQueue(workerClassName: String): WorkRequestInfo? {
        return workerClassToWorkRequestMap.remove(workerClassName)
    }
    /**
     * Register the receiver [CoroutineWorkerFactory] with the [LiWorkerFactory] as the factory to delegate
     * [CoroutineWorker] creation to for the given [moduleWorkers].
     * @param moduleWorkers The [CustomizedWorker]s created by the receiver factory.
     */
    @Synchronized
    fun CoroutineWorkerFactory.initialize(
        vararg moduleWorkers: CustomizedWorker<*>
    ) {
        moduleWorkers.forEach { worker ->
            val workerClassName = worker::class.java.name
            workerClassToFactoryMap[workerClassName] = this

            // Now that this worker is initialized, attempt to schedule any work request that was enqueued
            removeWorkFromQueue(workerClassName)?.let {
                worker.scheduleWork()
            }
        }
    }

    /**
     * Cancel the given [CustomizedWorker]s
     * @param customizedWorkers The [CustomizedWorker]s to cancel
     */
    @Synchronized
    fun CoroutineWorkerFactory.shutdown(vararg customizedWorkers: CustomizedWorker<*>) {
        customizedWorkers.forEach { it.cancelWork() }
    }

    private data class WorkRequestInfo(
        val appContext: Context,
        val workerClassName: String,
        val workerParameters: WorkerParameters
    )
}
