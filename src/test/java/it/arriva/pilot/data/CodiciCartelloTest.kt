package it.arriva.pilot.data

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Destination-sign codes searched in assets/codici_cartello.json. */
@RunWith(RobolectricTestRunner::class)
class CodiciCartelloTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Test fun aQueryListsTheMatchingSignCodes() {
        // words: every one must appear in the entry's text, accents and case aside
        assertEquals(listOf("216"), CodiciCartello.search(ctx, "zona INDUSTRIALE").map { it.c })
        // a line-shaped query matches the line key by prefix, with the number padded to three digits
        assertEquals(listOf("215", "216"), CodiciCartello.search(ctx, "ln 215").map { it.c })
        assertEquals("Elenco di prova dei codici cartello", CodiciCartello.fonte)
    }

    @Test fun digitsFindCodesByPrefixAndAnEmptyQueryListsAll() {
        assertEquals(listOf("101", "102"), CodiciCartello.search(ctx, "10").map { it.c })
        assertEquals(listOf("215"), CodiciCartello.search(ctx, "215").map { it.c })
        assertEquals(5, CodiciCartello.search(ctx, "  ").size)
        assertEquals(emptyList<CodiceVoce>(), CodiciCartello.search(ctx, "capolinea inesistente"))
    }
}
