/*
 * Tests the toArray extension on an empty collection, a collection whose size disagrees with its
 * iterator, and a caller's array larger than the content. The import alias snapshot is needed
 * because Kotlin resolves a call to the member toArray before the extension.
 */
package collections

import collections.toArray as snapshot
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertSame
import org.junit.Test

class CollectionsToArrayTest {

	/** A collection whose size says one thing and whose iterator yields another. */
	private class Misreported(override val size: Int, private val items: List<String>) : AbstractCollection<String>() {
		override fun iterator() = items.iterator()
	}

	@Test
	fun emptyCollectionGivesTheSharedEmptyArrayAndMarksTheCallersArray() {
		assertSame(EMPTY, emptyList<String>().snapshot())
		val array = arrayOf<String?>("x", "y")
		assertSame(array, emptyList<String>().snapshot(array))
		// Only slot 0 is nulled, because with no elements it is the slot right after the last one;
		// the rest of the array keeps its old values.
		assertArrayEquals(arrayOf(null, "y"), array)
	}

	@Test
	fun followsTheIteratorWhenTheSizeDisagrees() {
		assertArrayEquals(arrayOf("a", "b", "c"), Misreported(1, listOf("a", "b", "c")).snapshot())
		assertArrayEquals(arrayOf("a"), Misreported(4, listOf("a")).snapshot())
		assertArrayEquals(arrayOf("a", "b", "c"), Misreported(1, listOf("a", "b", "c")).snapshot(arrayOfNulls<String>(0)))
	}

	@Test
	fun largerArrayGetsANullAfterTheLastElement() {
		val array = arrayOf<String?>("x", "x", "x", "x")
		assertSame(array, listOf("a", "b").snapshot(array))
		// The single null at index 2 marks the end of the content, and index 3 is left untouched.
		assertArrayEquals(arrayOf("a", "b", null, "x"), array)
	}
}
