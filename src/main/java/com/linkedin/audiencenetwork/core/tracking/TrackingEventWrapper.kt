/*
 * Pairs an event body and its info with a serializer typed to that body's exact class.
 */
package com.linkedin.audiencenetwork.core.tracking

import kotlinx.serialization.SerializationStrategy

data class TrackingEventWrapper<T : TrackingEvent>(
    val eventBody: T,
    val eventInfo: EventInfo,
    val eventBodySerializer: SerializationStrategy<T>
)
