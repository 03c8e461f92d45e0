/*
 * Holds a receiver-to-provider-name map together with its reverse, provider name to set of
 * receivers.
 */
package app.background

data class ProviderState(
    val receiverToProviderName: Map<String, String>,
    val providerNameToReceivers: Map<String, Set<String>>
) {
    override fun toString(): String =
        "State(receiverToProviderName=$receiverToProviderName, providerNameToReceivers=$providerNameToReceivers)"
}
