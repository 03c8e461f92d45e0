/*
 * Checked exception that carries a connection result. The constructor passes a condition on two of
 * the result's fields to Checks.check, then stores the result for the catcher.
 */
package app.broker;

import com.google.android.gms.common.a_2;

public final class ResolvableConnectionException extends Exception {
    public final a_2 connectionResult;

    public ResolvableConnectionException(a_2 connectionResult) {
        Checks.check("ResolvableConnectionException can only be created with a connection result containing a resolution.", connectionResult.e != 0 && connectionResult.f != null);
        this.connectionResult = connectionResult;
    }
}
