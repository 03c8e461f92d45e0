package it.arriva.pilot.data

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Accepted detours (arriva_b75dev) keep their acceptance order and lapse at their stamp. */
@RunWith(RobolectricTestRunner::class)
class B75DevStoreTest {
    @Test fun acceptedDetoursKeepTheirOrderAndLapse() {
        val ctx = RuntimeEnvironment.getApplication()
        val store = B75DevStore(ctx)
        store.accept("dev-a", 2_000)
        store.accept("dev-b", 3_000)
        store.accept("dev-a", 4_000)        // accepted again: moves to the end
        assertEquals(listOf("dev-b", "dev-a"), store.accepted(1_000).toList())
        // a new store reads the same preferences file
        assertEquals(listOf("dev-a"), B75DevStore(ctx).accepted(3_500).toList())
        val prefs = ctx.getSharedPreferences("arriva_b75dev", 0)
        assertEquals(setOf("dev-a|4000"), prefs.getStringSet("dev2Ok", null))
        store.drop("dev-a")
        assertEquals(emptyList<String>(), store.accepted(1_000).toList())
    }
}
