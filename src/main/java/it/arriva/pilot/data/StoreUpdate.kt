package it.arriva.pilot.data

/** A change applied to the [Store] (SwitchLambda kind 14): its result is handed back. */
typealias StoreUpdate = (Store) -> Any?

/** Applies [update] to [store] and returns what it gives. */
internal fun Store.Companion.applyUpdate(store: Store, update: StoreUpdate): Any? = update(store)
