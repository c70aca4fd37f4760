/*
 * Loads the value saved under a key from the FileStorage module directory and returns it as a
 * String, JSONObject, ByteArray or InputStream. The requested type picks the file name suffix. The
 * file is then read fully as text and converted to that type. Failures to open, read or parse are
 * reported through the storage's exception handler and give null, as does any other requested
 * type.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Reads the value stored under [key] and converts it to [valueType].
 * Returns null if the file can't be read or the type isn't supported.
 */
internal class FileStorageGetClosure2(
    private val valueType: KClass<*>,
    private val key: String,
    private val fileStorage: FileStorage,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        // For key "prefs", JSONObject reads prefs.json, while ByteArray and InputStream both read
        // prefs.txt.
        val fileName = when (valueType) {
            JSONObject::class -> "$key.json"
            InputStream::class, ByteArray::class -> "$key.txt"
            else -> key
        }
        val file = File(fileStorage.moduleDirectory, fileName)

        val fileInputStream = try {
            FileInputStream(file)
        } catch (exception: Exception) {
            fileStorage.liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(
                "FileStorage",
                FileStorageGetFileInputStreamClosure2x1(key),
                exception
            )
            return null
        }

        try {
            // use closes the stream even when reading throws.
            val text = fileInputStream.use { stream -> stream.bufferedReader().readText() }
            when (valueType) {
                String::class -> return text
                // Malformed JSON throws here and ends in the catch below, returning null.
                JSONObject::class -> return JSONObject(text)
                ByteArray::class -> return text.toByteArray()
                InputStream::class -> return ByteArrayInputStream(text.toByteArray())
                else -> {
                    // No other valueType are supported
                }
            }
        } catch (exception: Exception) {
            fileStorage.liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(
                "FileStorage",
                FileStorageGetClosure2x1(key),
                exception
            )
            return null
        }

        // Reached only for an unsupported valueType.
        return null
    }
}
