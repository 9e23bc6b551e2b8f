/*
 * Defines an attribute whose identity is its type string lowercased under English locale rules, so
 * equality, hashing and printing ignore case the same way on every device.
 */
package app.model

import java.util.Locale

abstract class Attribute {
    class NormalizedAttribute(type: String) : Attribute() {
        val normalized: String = type.lowercase(Locale.ENGLISH)

        override fun equals(other: Any?): Boolean =
            if (other is NormalizedAttribute) normalized == other.normalized else false

        override fun hashCode(): Int = normalized.hashCode()

        override fun toString(): String = normalized
    }
}
