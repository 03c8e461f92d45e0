/*
 * Creates two c_2 constants from the client telemetry and client notification telemetry names and
 * lists both, in that order, in allFeatures.
 */
package app.rpc;

import com.google.android.gms.common.c_2;

/**
 * Client telemetry feature descriptors.
 */
public abstract class TelemetryFeatures {

    public static final c_2 clientTelemetry =
            new c_2("CLIENT_TELEMETRY");

    public static final c_2 clientNotificationTelemetry =
            new c_2("CLIENT_NOTIFICATION_TELEMETRY");

    public static final c_2[] allFeatures =
            new c_2[] {clientTelemetry, clientNotificationTelemetry};
}
