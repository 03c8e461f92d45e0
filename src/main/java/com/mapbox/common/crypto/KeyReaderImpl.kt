/*
 * Copies a DataRef's buffer into a capacity-sized byte array, and maps SignatureAlgorithm.ECDSA to
 * the key name "EC".
 */
package com.mapbox.common.crypto

import com.mapbox.bindgen.DataRef

internal fun DataRef.asByteArray(): ByteArray {
    val byteBuffer = buffer
    return ByteArray(byteBuffer.capacity()).also { byteBuffer.get(it) }
}

internal fun SignatureAlgorithm.keyName(): String =
    when (this) {
        SignatureAlgorithm.ECDSA -> "EC"
    }
