/*
 * Copies a collection into an array, either a new Object array or the caller's typed array,
 * without trusting size to match what the iterator yields. Both functions allocate from size, fill
 * from the iterator, grow by about half when elements remain, and trim or mark the end once the
 * iterator runs out.
 */
package collections

/**
 * Shared empty result for empty collections.
 */
@JvmField
internal val EMPTY: Array<Any?> = arrayOf()

internal fun Collection<*>.toArray(): Array<out Any?> {
    val size = size
    if (size == 0) return EMPTY
    val iterator = this.iterator()
    if (!iterator.hasNext()) return EMPTY
    var result = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        result[i] = iterator.next()
        if (++i >= result.size) {
            if (!iterator.hasNext()) return result
            // Growth is about 1.5 times: i = 10 gives (31 ushr 1) = 15. If the new size is not
            // larger than i, as after overflow, it clamps to Int.MAX_VALUE - 2, and throws once i
            // has reached that limit.
            val newSize = i.let { (it * 3 + 1) ushr 1 }.let {
                if (it <= i) {
                    if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                    Int.MAX_VALUE - 2
                } else {
                    it
                }
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            return result.copyOf(i)
        }
    }
}
@Suppress("UNCHECKED_CAST")
internal fun <T> Collection<*>.toArray(array: Array<T>): Array<T> {
    val size = size
    if (size == 0) {
        if (array.isNotEmpty()) {
            @Suppress("UNCHECKED_CAST")
            array[0] = null as T

        }

        return array
    }

    val iterator = this.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) {
            @Suppress("UNCHECKED_CAST")
            array[0] = null as T

        }

        return array
    }

    // A caller array too small for size is replaced by a new array of the same component type,
    // made through reflection, so the result keeps the caller's runtime type.
    var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T>
    var i = 0
    while (true) {
        result[i] = iterator.next() as T

        if (++i >= result.size) {
            if (!iterator.hasNext()) return result
            val newSize = i.let { (it * 3 + 1) ushr 1 }.let {
                if (it <= i) {
                    if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                    Int.MAX_VALUE - 2
                } else {
                    it
                }
            }
            result = result.copyOf(newSize) as Array<T>
        } else if (!iterator.hasNext()) {
            // When the caller's array held everything, a null after the last element marks the end
            // instead of trimming, so the caller gets back its own array.
            if (result === array) {
                @Suppress("UNCHECKED_CAST")
                result[i] = null as T

                return result
            }

            return result.copyOf(i) as Array<T>
        }
    }
}
