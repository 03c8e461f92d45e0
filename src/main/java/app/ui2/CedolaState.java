/*
 * Holds state tied to one Store: a ready flag, a long lastUpdate, and a code and note that start
 * as empty strings rather than null. A single Companion instance is created when the class loads.
 */
package app.ui2;

import it.arriva.pilot.data.Store;

public final class CedolaState {
    public static final CedolaStateCompanion Companion = new CedolaStateCompanion();
    public boolean ready;
    public long lastUpdate;
    public final Store repository;
    public String cedolaCode;
    public String cedolaNote;

    public CedolaState(Store repository) {
        this.repository = repository;
        this.cedolaCode = "";
        this.cedolaNote = "";
    }
}
