package app.client.callback;

import app.api.ResultListener;

/**
 * A request together with its code and the listener awaiting it.
 */
public final class PendingRequest {
    public final ClientTask task;
    public final int requestCode;
    public final ResultListener listener;

    /**
     * Fields are final and stored as given; nothing here rejects a null task or listener.
     */
    public PendingRequest(ClientTask task, int requestCode, ResultListener listener) {
        this.task = task;
        this.requestCode = requestCode;
        this.listener = listener;
    }
}
