package app.guidance

/** A phrase waiting in the alert queue under [key], worth saying until [expiryMs]. */
data class PendingAlert(val text: String, val key: String, val expiryMs: Long)
