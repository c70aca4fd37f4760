/*
 * Wraps single typed readings, each a nullable value with a Timestamp, and lists of such readings
 * in one sealed DataValue hierarchy of the DataModel type. Each single reading compares and hashes
 * on its value alone, so the same value read at two different times counts as equal. Each list
 * kind builds on that rule. It compares its entries as an unordered multiset, hashes the set of
 * its distinct entries, and has getLatest pick an entry by timestamp.timestampInMillis.
 */
package com.linkedin.audiencenetwork.core.data

import com.linkedin.audiencenetwork.core.Timestamp

/**
 * Being sealed, a when over a DataValue is exhaustive once it covers the six single kinds and the
 * ListDataValue branch.
 */
sealed class DataValue : DataModel {

    data class BooleanValue(val value: Boolean?, val timestamp: Timestamp) : DataValue() {
        /**
         * Equality ignores the timestamp. BooleanValue(true, t1) equals BooleanValue(true, t2) for
         * any two timestamps, and a null value equals another null value. The javaClass check
         * rejects a null argument and every other kind.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as BooleanValue

            return value == other.value
        }

        /**
         * Hashes only the value, so it agrees with equals; a null value hashes to 0.
         */
        override fun hashCode(): Int {
            return value?.hashCode() ?: 0
        }
    }

    /**
     * Uses the same value-only equality and hashing as BooleanValue; the timestamp is carried but
     * plays no part in comparison.
     */
    data class FloatValue(val value: Float?, val timestamp: Timestamp) : DataValue() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as FloatValue

            return value == other.value
        }

        override fun hashCode(): Int {
            return value?.hashCode() ?: 0
        }
    }

    data class LongValue(val value: Long?, val timestamp: Timestamp) : DataValue() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as LongValue

            return value == other.value
        }

        override fun hashCode(): Int {
            return value?.hashCode() ?: 0
        }
    }

    /**
     * Also compares on the value alone, so two readings of the same Double at different times are
     * equal.
     */
    data class DoubleValue(val value: Double?, val timestamp: Timestamp) : DataValue() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as DoubleValue

            return value == other.value
        }

        override fun hashCode(): Int {
            return value?.hashCode() ?: 0
        }
    }

    data class IntValue(val value: Int?, val timestamp: Timestamp) : DataValue() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as IntValue

            return value == other.value
        }

        override fun hashCode(): Int {
            return value?.hashCode() ?: 0
        }
    }

    /**
     * Two StringValues are equal when their strings are equal or both null, whatever their
     * timestamps.
     */
    data class StringValue(val value: String?, val timestamp: Timestamp) : DataValue() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as StringValue

            return value == other.value
        }

        override fun hashCode(): Int {
            return value?.hashCode() ?: 0
        }
    }

    /**
     * Base of the six list kinds; T ties each list to one single-reading type, so getLatest
     * returns that type.
     */
    sealed class ListDataValue<T : DataValue> : DataValue() {
        // Entry with the most recent timestamp, or null when there is none.
        abstract fun getLatest(): T?
    }

    /**
     * The list itself may be null, and a null list is kept distinct from an empty one.
     */
    data class ListBooleanValue(val value: List<BooleanValue>?) : ListDataValue<BooleanValue>() {
        override fun equals(other: Any?): Boolean {
            // There is no identity shortcut, so a null or other-kind argument is rejected here,
            // before the cast below.
            if (other?.javaClass != javaClass) return false

            val otherArray = (other as ListBooleanValue).value

            // Both lists are present, so sizes must match, and after that the order of entries is
            // ignored.
            if (otherArray != null && value != null) {
                if (value.size != otherArray.size) return false
                for (i in value.indices) {
                    // Requires the entries at each index to share the same runtime class.
                    if (otherArray[i].javaClass != value[i].javaClass) {
                        return false
                    }
                }
                // Counts entries by their value-only equality, so order and timestamps drop out
                // while duplicates still count. For example, [true, true, false] against [false,
                // true, true] gives {true=2, false=1} on both sides and is equal, but against
                // [true, false, false] it is not.
                return value.size == otherArray.size && value.groupingBy { it }.eachCount() == otherArray.groupingBy { it }.eachCount()
            }
            // Reached only when at least one list is null. Two null lists are equal, while a null
            // list against an empty list is not.
            return otherArray == null && value == null
        }

        /**
         * Hashes the set of distinct entries, so order and duplicates drop out and equal lists
         * always get equal hashes. A null list and an empty list both hash to 0.
         */
        override fun hashCode(): Int {
            return value?.toSet()?.hashCode() ?: 0
        }

        /**
         * On equal timestamps, maxByOrNull keeps the first such entry in list order; a null or
         * empty list yields null.
         */
        override fun getLatest(): BooleanValue? =
            value?.maxByOrNull { dataValue -> dataValue.timestamp.timestampInMillis }
    }

    /**
     * Follows the same equality, hashing and getLatest rules as ListBooleanValue, over StringValue
     * entries.
     */
    data class ListStringValue(val value: List<StringValue>?) : ListDataValue<StringValue>() {
        override fun equals(other: Any?): Boolean {
            if (other?.javaClass != javaClass) return false

            val otherArray = (other as ListStringValue).value

            if (otherArray != null && value != null) {
                if (value.size != otherArray.size) return false
                for (i in value.indices) {
                    if (otherArray[i].javaClass != value[i].javaClass) {
                        return false
                    }
                }
                return value.size == otherArray.size && value.groupingBy { it }.eachCount() == otherArray.groupingBy { it }.eachCount()
            }
            return otherArray == null && value == null
        }

        override fun hashCode(): Int {
            return value?.toSet()?.hashCode() ?: 0
        }

        override fun getLatest(): StringValue? =
                value?.maxByOrNull { dataValue -> dataValue.timestamp.timestampInMillis }
    }

    /**
     * Follows the same rules as ListBooleanValue, with entries compared by their Long values only.
     */
    data class ListLongValue(val value: List<LongValue>?) : ListDataValue<LongValue>() {
        override fun equals(other: Any?): Boolean {
            if (other?.javaClass != javaClass) return false

            val otherArray = (other as ListLongValue).value

            if (otherArray != null && value != null) {
                if (value.size != otherArray.size) return false
                for (i in value.indices) {
                    if (otherArray[i].javaClass != value[i].javaClass) {
                        return false
                    }
                }
                return value.size == otherArray.size && value.groupingBy { it }.eachCount() == otherArray.groupingBy { it }.eachCount()
            }
            return otherArray == null && value == null
        }

        override fun hashCode(): Int {
            return value?.toSet()?.hashCode() ?: 0
        }

        override fun getLatest(): LongValue? =
                value?.maxByOrNull { dataValue -> dataValue.timestamp.timestampInMillis }
    }

    /**
     * Follows the same rules as ListBooleanValue, over FloatValue entries.
     */
    data class ListFloatValue(val value: List<FloatValue>?) : ListDataValue<FloatValue>() {
        override fun equals(other: Any?): Boolean {
            if (other?.javaClass != javaClass) return false

            val otherArray = (other as ListFloatValue).value

            if (otherArray != null && value != null) {
                if (value.size != otherArray.size) return false
                for (i in value.indices) {
                    if (otherArray[i].javaClass != value[i].javaClass) {
                        return false
                    }
                }
                return value.size == otherArray.size && value.groupingBy { it }.eachCount() == otherArray.groupingBy { it }.eachCount()
            }
            return otherArray == null && value == null
        }

        override fun hashCode(): Int {
            return value?.toSet()?.hashCode() ?: 0
        }

        override fun getLatest(): FloatValue? =
                value?.maxByOrNull { dataValue -> dataValue.timestamp.timestampInMillis }
    }

    /**
     * Follows the same rules as ListBooleanValue, over DoubleValue entries.
     */
    data class ListDoubleValue(val value: List<DoubleValue>?) : ListDataValue<DoubleValue>() {
        override fun equals(other: Any?): Boolean {
            if (other?.javaClass != javaClass) return false

            val otherArray = (other as ListDoubleValue).value

            if (otherArray != null && value != null) {
                if (value.size != otherArray.size) return false
                for (i in value.indices) {
                    if (otherArray[i].javaClass != value[i].javaClass) {
                        return false
                    }
                }
                return value.size == otherArray.size && value.groupingBy { it }.eachCount() == otherArray.groupingBy { it }.eachCount()
            }
            return otherArray == null && value == null
        }

        override fun hashCode(): Int {
            return value?.toSet()?.hashCode() ?: 0
        }

        override fun getLatest(): DoubleValue? =
                value?.maxByOrNull { dataValue -> dataValue.timestamp.timestampInMillis }
    }

    data class ListIntValue(val value: List<IntValue>?) : ListDataValue<IntValue>() {
        override fun equals(other: Any?): Boolean {
            if (other?.javaClass != javaClass) return false

            val otherArray = (other as ListIntValue).value

            if (otherArray != null && value != null) {
                if (value.size != otherArray.size) return false
                for (i in value.indices) {
                    if (otherArray[i].javaClass != value[i].javaClass) {
                        return false
                    }
                }
                // For example, values [1, 2] and [2, 1] count as {1=1, 2=1} on both sides and are
                // equal, whatever their timestamps.
                return value.size == otherArray.size && value.groupingBy { it }.eachCount() == otherArray.groupingBy { it }.eachCount()
            }
            return otherArray == null && value == null
        }

        /**
         * For example, values [1, 2, 2] give the set {1, 2}, whose hash is 1 + 2 = 3. That equals
         * the hash for [1, 2], although those two lists are unequal because their sizes differ.
         */
        override fun hashCode(): Int {
            return value?.toSet()?.hashCode() ?: 0
        }

        /**
         * With timestamps 5, 9, 9 this returns the first entry stamped 9.
         */
        override fun getLatest(): IntValue? =
                value?.maxByOrNull { dataValue -> dataValue.timestamp.timestampInMillis }
    }
}
