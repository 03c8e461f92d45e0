/*
 * Wraps a SemanticsConfiguration as a Modifier. Its equality, hash and string form come from that
 * configuration alone, so two wrappers around equal configurations compare equal.
 */
package app.semantics

import app.modifier.Modifier

/**
 * A modifier that exposes [configuration].
 */
class SemanticsConfigModifier(val configuration: SemanticsConfiguration) :
    Modifier {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SemanticsConfigModifier) return false
        if (configuration != other.configuration) return false
        return true
    }

    override fun hashCode(): Int {
        return configuration.hashCode()
    }

    override fun toString(): String {
        return "SemanticsModifier(configuration=$configuration)"
    }
}
