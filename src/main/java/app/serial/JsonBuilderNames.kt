package app.serial

import kotlinx.serialization.json.JsonBuilder

// The Json builder of kotlinx.serialization, under the name its callers here use.
typealias DecodeFlags = JsonBuilder

/** Whether the decoder coerces unknown enum values and nulls for non-null fields to defaults. */
var JsonBuilder.isCoerce: Boolean
    get() = coerceInputValues
    set(value) {
        coerceInputValues = value
    }
