/*
 * Bundles the settings passed along when a database is opened.
 */
package app.database

import android.content.Context
import app.storage.Callback

class DatabaseOpenConfig(
    val context: Context,
    val name: String?,
    val callback: Callback,
    val readOnly: Boolean,
    val inMemory: Boolean
)
