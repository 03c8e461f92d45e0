package app.ui2;

import app.repository.Repository;

/**
 * cedolaCode and cedolaNote start as empty strings, not null. ready starts false and lastUpdate
 * starts at 0.
 */
public final class CedolaState {
    public static final CedolaStateCompanion Companion = new CedolaStateCompanion();
    public boolean ready;
    public long lastUpdate;
    public final Repository repository;
    public String cedolaCode;
    public String cedolaNote;

    public CedolaState(Repository repository) {
        this.repository = repository;
        this.cedolaCode = "";
        this.cedolaNote = "";
    }
}
