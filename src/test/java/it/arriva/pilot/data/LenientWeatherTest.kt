package it.arriva.pilot.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The weather rows are read leniently (B71DataKt): numbers sent as text, flags sent as 0/1. */
class LenientWeatherTest {
    @Test
    fun rowsReadNumbersAsTextAndFlagsAsIntegers() {
        val body = """{"rows":[{"n":"24714","dep":"07:26","t":"13.5","fog":1,"ice":0,"code":null}]}"""
        val row = Weather.decode(body, "2026-12-17", 0L)!!.rows.single()
        assertEquals(24714, row.n)
        assertEquals(13.5, row.t!!, 1e-9)
        assertTrue(row.fog)
        assertEquals(false, row.ice)
        assertNull(row.code)
        assertNull(Weather.decode("not json", "2026-12-17", 0L))
    }
}
