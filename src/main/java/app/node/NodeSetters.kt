package app.node

/*
 * The node setters that the inlined Compose layout code applies to a new or changed layout node
 * (ComposeUiNode's SetCompositeKeyHash and the like, see s2.g_2): functions of the node and the
 * value. PlaceContext is the setter given a value; DrawContext is the one-argument block run on the
 * node at every pass (ApplyOnDeactivatedNodeAssertion, through Updater.reconcile).
 */
typealias PlaceContext = Function2<Any?, Int, Unit>

typealias DrawContext = Function1<Any?, Unit>
