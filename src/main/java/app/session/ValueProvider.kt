package app.session

import android.util.LruCache

/**
 * Keeps at most maxSize values, dropping the least recently used; RouteGeometry keeps the
 * projections of its last paths in one.
 */
class ValueProvider<K : Any, V : Any>(maxSize: Int) : LruCache<K, V>(maxSize)
