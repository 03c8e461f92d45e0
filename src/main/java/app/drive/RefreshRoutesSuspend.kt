package app.drive

/**
 * Attende il risultato della chiamata sospesa del ricevitore e lo restituisce.
 */
suspend fun u9.f0_2.refreshRoutesSuspend(): Any? {
    // Returns whatever q() yields, untyped, so callers must cast.
    return q()
}
