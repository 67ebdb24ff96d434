/*
 * Stores a coroutine context as a left-leaning chain: each node holds one element and the context
 * to its left, and the chain ends in a plain element. Lookup and removal walk from the newest
 * element toward the oldest, while fold recurses into the left side first, so elements are visited
 * oldest first. Equality first compares the chain lengths and then checks every element by its
 * key, so the same elements in a different order compare equal, and the additive hashCode gives
 * such contexts the same hash.
 */
package app.coroutines.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

// Context made of a left context and one element appended to it.
internal class CombinedContext(
    @JvmField
    val element: Element,
    @JvmField
    val left: CoroutineContext
) : CoroutineContext, Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext) return false

        // Both contexts must hold the same number of elements
        var ctx: CombinedContext = other
        // Starts at 2 because a node holds its own element plus at least one on its left; a chain
        // of two nodes ends at 3.
        var size = 2
        while (true) {
            val left = ctx.left
            if (left is CombinedContext) {
                ctx = left
                size++
            } else {
                break
            }
        }
        ctx = this

        var size2 = 2
        while (true) {
            val left = (ctx!!.left)
            if (left is CombinedContext) {
                ctx = left
                size2++
            } else {
                break
            }
        }
        if (size != size2) return false

        // Every element of this context must be found in the other one
        ctx = this
        while (true) {
            if (!(other!![ctx.element.key] == ctx.element)) return false

            val left = (ctx!!.left)
            if (left is CombinedContext) {
                ctx = left
            } else {
                // The end of the chain is cast to an element and checked by its own key.
                return (other!![(left as Element).key]
                        == left)
            }
        }
    }

    override fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left

            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: Key<*>): CoroutineContext {
        // When this node's element matches, the node is dropped and the left side is returned
        // untouched.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            // If removal emptied the left side, the lone element becomes the whole context, with
            // no wrapping node.
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    override fun hashCode(): Int {
        return left.hashCode() + element.hashCode()
    }

    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"

}
