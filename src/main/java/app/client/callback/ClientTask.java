/*
 * Abstract base for one pending client request. It carries a feature code and callbacks for
 * status, result and exception. Subclasses decide for each LogEvent whether the request is
 * available, run it, and report a version and a feature list.
 */
package app.client.callback;

import android.os.DeadObjectException;
import android.os.RemoteException;

import app.recompose.TaggedValue;

import com.google.android.gms.common.api.Status;

/**
 * One pending request to a client and what to do when its result arrives.
 */
public abstract class ClientTask {
    public final int featureCode;

    public ClientTask(int featureCode) {
        this.featureCode = featureCode;
    }

    /**
     * Delivers an error status to the awaiting caller.
     */
    public abstract void onStatus(Status status);

    public abstract void onResult(TaggedValue value, boolean includeTimestamp);

    public abstract void onException(Exception e);

    public abstract void execute(LogEvent entry) throws DeadObjectException;

    public abstract boolean isAvailable(LogEvent entry);

    /**
     * Wraps a remote failure as status code 19 with the message "SimpleName: localized message".
     * For example, a DeadObjectException with message "gone" becomes "DeadObjectException: gone",
     * and a null message prints as "null".
     */
    public static Status toStatus(RemoteException e) {
        String str = e.getClass().getSimpleName();
        String localizedMessage = e.getLocalizedMessage();
        final String s = ": ";
        String exMessage = str + s + localizedMessage;


        return new Status(19, exMessage, null, null);

    }

    public abstract int getVersion(LogEvent entry);

    public abstract com.google.android.gms.common.c_2[] getFeatures(LogEvent entry);
}
