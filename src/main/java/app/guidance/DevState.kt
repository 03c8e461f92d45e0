/*
 * Bundles a skip set, DevZone and DevSub lists, a banner text and a list of unresolved strings.
 */
package app.guidance

data class DevState(
    val skip: Set<String>, val zones: List<DevZone>, val subs: List<DevSub>,
    val banner: String, val unresolved: List<String>
)
