/*
 * Stateless JVM-static helpers: cosine and sine-power formulas, and hash fold steps of the form
 * multiplier * (seed + hash). It also has StringBuilder concatenation and five-way int validation.
 * Further helpers apply layout then draw, set Mapbox layer properties, and close a resource
 * according to its runtime type. None of them keeps state, so they can be called in any order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import android.content.res.TypedArray
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import androidx.datastore.preferences.protobuf.f1_2
import app.hashing.HashableValue
import app.hashing.key
import app.node.DrawContext
import app.node.PlaceContext
import app.preconditions.Preconditions
import app.recompose.RecomposeContext
import app.recompose.applyDraw
import app.recompose.applyLayout
import app.resources.ResourceHandle
import app.validation.IntValidator
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.ModelLayer
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.PropertyValue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlin.math.sin

object CommonUtils {

    /**
     * Example: x = 0 gives cos 0 = 1, so the result is offset + amplitude.
     */
    @JvmStatic
    fun cosineScaleOffset(x: Double, scale: Double, amplitude: Double, offset: Double): Double {
        return offset + amplitude * kotlin.math.cos(x * scale)
    }

    @JvmStatic
    fun cosineSubtractOffset(x: Double, scale: Double, amplitude: Double, offset: Double): Double {
        return offset - amplitude * kotlin.math.cos(x * scale)
    }

    /**
     * Degrees are converted to radians first: 60 degrees with amplitude 2 gives 2 * 0.5 = 1.0.
     */
    @JvmStatic
    fun cosDegrees(degrees: Double, amplitude: Double): Double {
        return amplitude * kotlin.math.cos(Math.toRadians(degrees))
    }

    /**
     * For x = π/2 and power 2, the result is offset + amplitude; a negative sin(x) raised to a
     * non-integer power gives NaN.
     */
    @JvmStatic
    fun powSinScaleOffset(x: Double, power: Double, amplitude: Double, offset: Double): Double {
        return offset + amplitude * sin(x).pow(power)
    }

    /**
     * The haversine term offset + amplitude * sin(x)^power, called with half the longitude
     * difference, power 2, the product of the latitude cosines and sin^2 of half the latitude
     * difference.
     */
    @JvmStatic
    fun haversineTerm(x: Double, power: Double, amplitude: Double, offset: Double): Double {
        return powSinScaleOffset(x, power, amplitude, offset)
    }

    /**
     * Example: a = 5, b = 2, scale = 3, offset = 1 gives 1 + 3 * 3 = 10.
     */
    @JvmStatic
    fun scaledDifferenceOffset(a: Float, b: Float, scale: Float, offset: Float): Float {
        return offset + scale * (a - b)
    }

    /**
     * Adds the value's hash to seed and then multiplies, with Int overflow wrapping silently; a
     * Float hashes by its bit pattern.
     */
    @JvmStatic
    fun combineFloatHash(value: Float, seed: Int, multiplier: Int): Int {
        return multiplier * (seed + value.hashCode())
    }

    /**
     * An Int hashes to itself, so combineIntHash(7, 3, 31) = 31 * (3 + 7) = 310.
     */
    @JvmStatic
    fun combineIntHash(value: Int, seed: Int, multiplier: Int): Int {
        return multiplier * (seed + value.hashCode())
    }

    /**
     * A Long hashes as its high and low 32-bit halves XORed together.
     */
    @JvmStatic
    fun combineLongHash(value: Long, seed: Int, multiplier: Int): Int {
        return multiplier * (seed + value.hashCode())
    }

    /**
     * true hashes to 1231 and false to 1237, so combineBooleanHash(true, 0, 31) = 38161.
     */
    @JvmStatic
    fun combineBooleanHash(value: Boolean, seed: Int, multiplier: Int): Int {
        return multiplier * (seed + value.hashCode())
    }

    /**
     * The fold step of generated hashCode methods, (seed + hash of value) * multiplier, with the
     * running hash first: callers chain it as combineBooleanHash(hash, 31, field).
     */
    @JvmStatic
    fun combineBooleanHash(seed: Int, multiplier: Int, value: Boolean): Int {
        return multiplier * (seed + value.hashCode())
    }

    /** Same fold step as combineBooleanHash(seed, multiplier, value), for a Boolean field. */
    @JvmStatic
    fun combineBoolHash(seed: Int, multiplier: Int, value: Boolean): Int {
        return combineBooleanHash(seed, multiplier, value)
    }

    /** The fold step for a Long field, running hash first. */
    @JvmStatic
    fun combineLongHash(seed: Int, multiplier: Int, value: Long): Int {
        return multiplier * (seed + value.hashCode())
    }

    /**
     * Uses the List contract hash, which depends on every element in order; an empty list hashes
     * to 1, giving multiplier * (seed + 1).
     */
    @JvmStatic
    fun combineListHash(list: List<*>, seed: Int, multiplier: Int): Int {
        return multiplier * (seed + list.hashCode())
    }

    /**
     * Hashes value.key rather than value itself, and adds seed after the hash.
     */
    @JvmStatic
    fun combineValueHash(value: HashableValue, seed: Int, multiplier: Int): Int {
        return multiplier * (value.key.hashCode() + seed)
    }

    /**
     * Returns f1_2(0) whatever the name is, once Preconditions.verify(name) returns.
     */
    @JvmStatic
    fun createFromName(name: String?): f1_2 {
        Preconditions.verify(name)
        return f1_2(0)
    }

    /**
     * Builds a ClassCastException with no message, for the caller to throw.
     */
    @JvmStatic
    fun castError(obj: Any): ClassCastException {
        return ClassCastException()
    }

    /**
     * Null passes; any non-null argument throws ClassCastException.
     */
    @JvmStatic
    fun requireNull(obj: Any?) {
        if (obj != null) throw castError(obj)
    }

    /**
     * The char goes last even though it is the first parameter: ('!', "a", "b") gives "ab!".
     */
    @JvmStatic
    fun concatWithChar(char: Char, str1: String, str2: String): String {
        return StringBuilder(str1).append(str2).append(char).toString()
    }

    /**
     * Interleaves the values as str1, int1, str2, int2: (1, 2, "x=", "y=") gives "x=1y=2".
     */
    @JvmStatic
    fun concatIntsAndStrings(int1: Int, int2: Int, str1: String, str2: String): String {
        return StringBuilder(str1).append(int1).append(str2).append(int2).toString()
    }

    @JvmStatic
    fun concatIntAndString(int1: Int, str1: String): String {
        return StringBuilder(str1).append(int1).toString()
    }

    /**
     * Appends to the caller's builder, so the result includes whatever the builder already held.
     */
    @JvmStatic
    fun appendTwoStrings(str1: String, str2: String, builder: StringBuilder): String {
        builder.append(str1)
        builder.append(str2)
        return builder.toString()
    }

    /**
     * Like appendTwoStrings, this changes builder and returns its full content.
     */
    @JvmStatic
    fun appendFloatAndChar(builder: StringBuilder, float1: Float, char1: Char): String {
        builder.append(float1)
        builder.append(char1)
        return builder.toString()
    }

    @JvmStatic
    fun appendIntAndChar(builder: StringBuilder, int1: Int, char1: Char): String {
        builder.append(int1)
        builder.append(char1)
        return builder.toString()
    }

    /**
     * Returns the builder, not a String, so the caller can keep appending.
     */
    @JvmStatic
    fun buildIntSegment(str1: String, int1: Int, str2: String): StringBuilder {
        return StringBuilder(str1).append(int1).append(str2)
    }

    @JvmStatic
    fun buildThreeStrings(str1: String, str2: String, str3: String): StringBuilder {
        return StringBuilder(str1).append(str2).append(str3)
    }

    /**
     * Each argument goes to IntValidator.validate, in order from int1 to int5.
     */
    @JvmStatic
    fun validateFiveInts(int1: Int, int2: Int, int3: Int, int4: Int, int5: Int) {
        IntValidator.validate(int1)
        IntValidator.validate(int2)
        IntValidator.validate(int3)
        IntValidator.validate(int4)
        IntValidator.validate(int5)
    }

    /**
     * Layout is applied with the margin before drawing.
     */
    @JvmStatic
    fun applyLayoutUpdates(
        margin: Int,
        layoutComposer: RecomposeContext,
        layoutParams: PlaceContext,
        drawComposer: RecomposeContext,
        drawContext: DrawContext,
    ) {
        applyLayout(layoutComposer, layoutParams, margin)
        applyDraw(drawComposer, drawContext)
    }

    /**
     * Wraps property and value in a PropertyValue and sets it on modelLayer.
     */
    @JvmStatic
    fun setModelLayerProperty(
        expression: Expression,
        layerId: String?,
        property: String,
        value: Expression,
        modelLayer: ModelLayer,
    ) {
        modelLayer.setProperty(PropertyValue(property, value))
    }

    @JvmStatic
    fun setSymbolLayerProperty(
        expression: Expression,
        layerId: String?,
        property: String,
        value: Expression,
        symbolLayer: SymbolLayer,
    ) {
        symbolLayer.setProperty(PropertyValue(property, value))
    }

    /**
     * The checks run in order: any AutoCloseable is closed before the ExecutorService and type
     * cases below, and a null or unmatched handle ends in IllegalArgumentException.
     */
    @JvmStatic
    fun closeResource(resource: ResourceHandle?) {
        if (resource is AutoCloseable) {
            resource.close()
            return
        }

        if (resource is ExecutorService) {
            // The common ForkJoinPool is left running.
            if (resource !== ForkJoinPool.commonPool()) {
                var terminated = resource.isTerminated
                if (!terminated) {
                    resource.shutdown()
                    var wasInterrupted = false

                    // Waits in one-day steps until the service terminates; the first interrupt
                    // escalates to shutdownNow, but the wait continues.
                    while (!terminated) {
                        try {
                            terminated = resource.awaitTermination(1L, TimeUnit.DAYS)
                        } catch (ignored: InterruptedException) {
                            if (!wasInterrupted) {
                                resource.shutdownNow()
                                wasInterrupted = true
                            }
                        }
                    }

                    // The interrupt swallowed in the loop is restored on the thread before
                    // returning.
                    if (wasInterrupted) {
                        Thread.currentThread().interrupt()
                    }
                }
            }

            return
        }

        // MediaDrm is final, so the check has to go through Any.
        when (val handle: Any? = resource) {
            is TypedArray -> {
                handle.recycle()
                return
            }

            is MediaMetadataRetriever -> handle.release()
            is MediaDrm -> handle.release()
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * A null prefix or suffix is appended as the text null.
     */
    @JvmStatic
    fun appendDoubleSegment(builder: StringBuilder, prefix: String?, value: Double, suffix: String?) {
        builder.append(prefix)
        builder.append(value)
        builder.append(suffix)
    }

    /** toString step: the label, the value, then the next field's label. */
    @JvmStatic
    fun appendDoubleField(builder: StringBuilder, prefix: String?, value: Double, suffix: String?) {
        appendDoubleSegment(builder, prefix, value, suffix)
    }
}
