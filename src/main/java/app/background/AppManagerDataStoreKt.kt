/*
 * Holds a preferences DataStore named app_manager on Context and builds per-provider string-set
 * keys for it.
 */
package app.background

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

internal object AppManagerStore {
    val Context.appManagerDataStore: DataStore<Preferences> by preferencesDataStore(name = "app_manager")

    /**
     * The key name is the provider prefixed with "provider:", so provider "x" maps to
     * "provider:x".
     */
    fun providerKey(provider: String) = stringSetPreferencesKey("provider:$provider")
}
