/*
 * Checks that ArrivaApi gives an empty list for an empty geocode query and a 404 with no body for
 * an unknown line.
 */
package it.arriva.pilot.data

import backend.LoopbackBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test

/** ArrivaApi against the stand-in backend (stubs/backend) on a free loopback port. */
class ArrivaApiBackendTest {
    companion object {
        @ClassRule @JvmField val backend = LoopbackBackend()
    }

    @Test fun anEmptyQueryOrAnUnknownLineGetsTheAppsEmptyOrErrorResult() = runBlocking {
        assertEquals(emptyList<Place>(), ArrivaApi.geocode(""))
        assertEquals(Pair(404, null), ArrivaApi.lineFetch("ZZ99"))
    }
}
