/*
 * Reads and writes an FgState in SharedPreferences under five keys. writeState also removes the
 * fgDay and fgMs keys on every write, and sets fgNote only when a non-null note is given.
 */
package app.session2;

import android.content.SharedPreferences;

public final class FgPrefsStore {
    public static volatile boolean active;
    public static final FgPrefsStore INSTANCE = new FgPrefsStore();

    public static FgState readState(SharedPreferences sharedPreferences) {
        // Missing keys read back as boot -1, all times 0 and timedOut false.
        int i = sharedPreferences.getInt("fgBoot", -1);
        long j = sharedPreferences.getLong("fgUsed", 0L);
        return new FgState(i, j, sharedPreferences.getLong("fgStart", 0L), sharedPreferences.getLong("fgOpen", 0L), sharedPreferences.getBoolean("fgTimedOut", false));
    }

    public static void writeState(SharedPreferences sp, FgState state, String str) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("fgBoot", state.boot);
        edit.putLong("fgUsed", state.usedMs);
        edit.putLong("fgStart", state.startMs);
        edit.putLong("fgOpen", state.openMs);
        edit.putBoolean("fgTimedOut", state.timedOut);
        edit.remove("fgDay");
        edit.remove("fgMs");
        if (str != null) {
            edit.putString("fgNote", str);
        }
        // commit writes synchronously, so the values are stored when writeState returns. Its
        // boolean result is not checked.
        edit.commit();
    }
}
