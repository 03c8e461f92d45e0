/*
 * Adapts SharedPreferences change events to Store.onPreferenceChanged, passing along the stored
 * callback together with the preferences and the key that changed.
 */
package it.arriva.pilot.data;

import kotlin.jvm.functions.Function0;
import android.content.SharedPreferences;


public final class PreferencesChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final Function0 callback;

    public PreferencesChangeListener(Function0 function0) {
        this.callback = function0;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        Store.onPreferenceChanged(this.callback, sharedPreferences, str);
    }
}
