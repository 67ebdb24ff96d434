/*
 * Checks CombinedContext, which nests one element around the rest of the context. Lookup by key
 * returns the outermost matching element. minusKey removes one element and unwraps a pair that is
 * left holding a single element. Equality and hash code depend on which elements are held, not on
 * how they are nested.
 */
package app.coroutines.context

import kotlin.coroutines.CoroutineContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test

class CombinedContextTest {

	private class Key(val name: String) : CoroutineContext.Key<Item>

	private data class Item(override val key: Key, val value: Int) : CoroutineContext.Element

	private val a = Key("a")
	private val b = Key("b")
	private val c = Key("c")

	@Test
	fun lookupByKeyFindsTheNewestElement() {
		val context = CombinedContext(Item(a, 2), CombinedContext(Item(b, 1), Item(a, 1)))
		assertEquals(Item(a, 2), context[a])
		assertEquals(Item(b, 1), context[b])
		assertEquals(null, context[c])
	}

	@Test
	fun minusKeyDropsTheElementAndUnwrapsALoneOne() {
		val context = CombinedContext(Item(c, 3), CombinedContext(Item(b, 2), Item(a, 1)))
		assertEquals(CombinedContext(Item(c, 3), Item(a, 1)), context.minusKey(b))
		assertEquals(Item(b, 2), CombinedContext(Item(b, 2), Item(a, 1)).minusKey(a))
		// A key that no element carries must give back the same instance, not an equal copy.
		assertSame(context, context.minusKey(Key("d")))
	}

	@Test
	fun equalityIgnoresOrderButNotContent() {
		val abc = CombinedContext(Item(c, 3), CombinedContext(Item(b, 2), Item(a, 1)))
		val cab = CombinedContext(Item(b, 2), CombinedContext(Item(a, 1), Item(c, 3)))
		assertEquals(abc, cab)
		assertEquals(abc.hashCode(), cab.hashCode())
		assertNotEquals(abc, CombinedContext(Item(b, 2), Item(a, 1)))
		assertNotEquals(abc, CombinedContext(Item(c, 4), CombinedContext(Item(b, 2), Item(a, 1))))
	}
}
