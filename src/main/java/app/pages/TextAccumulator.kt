/*
 * Keeps a history of text values as a singly linked list of TaggedNode starting at undoHead,
 * newest first. Each record either does nothing, replaces the head's value, or pushes a new node,
 * clears the redo list and adds the text length to storedChars. When the count passes 100000 the
 * oldest node is unlinked.
 */
package app.pages

import input.TextValue
import runtime.TaggedNode

/** Storico dei valori di testo, con limite sui caratteri memorizzati. */
class TextAccumulator {

    @JvmField
    var undoHead: TaggedNode? = null

    @JvmField
    var redoHead: TaggedNode? = null

    @JvmField
    var storedChars: Int = 0

    @JvmField
    var lastTime: Long? = null

    @JvmField
    var forceNext: Boolean = false

    /**
     * Every call clears forceNext before comparing.
     */
    fun record(value: TextValue) {
        val styled = value.annotated
        forceNext = false
        val head = undoHead
        // A value equal to the head's stored value is ignored.
        if (value != (if (head != null) head.value as TextValue? else null)) {
            val current = undoHead
            // Same text with other differences (for example selection or styling) overwrites the
            // head in place, with no new node and no change to storedChars.
            if (styled.text == (if (current != null) (current.value as TextValue).annotated.text else null)) {
                // stesso testo: aggiorna solo l'ultima voce
                val last = undoHead
                if (last != null) {
                    last.value = value
                    return
                }
            } else {
                val previous = undoHead
                undoHead = TaggedNode(16, previous, value)
                redoHead = null
                val stored = storedChars
                // Adds the full length of the new text, not just the change. Example: pushing
                // "abc" then "abcd" adds 3 and then 4.
                storedChars = styled.text.length + stored
                if (storedChars > 100000) {
                    // oltre il limite: scarta la voce piu' vecchia
                    var node = undoHead
                    // Trimming needs at least two nodes; the loop stops at the second-to-last
                    // node. Example: A→B→C ends on B, and cutting B.next drops C.
                    if ((if (node != null) node.next as TaggedNode? else null) != null) {
                        while (true) {
                            val nextNext: TaggedNode?
                            val next = if (node != null) node.next as TaggedNode? else null
                            if (next != null) {
                                nextNext = next.next as TaggedNode?
                            } else {
                                nextNext = null
                            }
                            if (nextNext == null) {
                                break
                            }
                            node = node!!.next as TaggedNode?
                        }
                        if (node != null) {
                            node.next = null
                        }
                        return
                    }
                }
            }
        }
    }
}
