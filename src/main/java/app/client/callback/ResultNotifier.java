/*
 * Turns a finished task into a status record and hands it to the tracker's handler as message 18.
 * On completion it checks that the tracker is connected, that the broker state is not disabled and
 * that the pending entry for the key has a client of the expected type. It then takes batching
 * parameters from the broker state, provider settings or defaults, maps the completion to a status
 * and error code, and may attach timing. findBackoff decides whether the provider settings apply.
 */
package app.client.callback;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.common.api.Status;

import app.api.StatusException;
import app.broker.BrokerConfig;
import app.broker.BrokerProvider;
import app.broker.BrokerState;
import app.broker.ProviderInfo;
import app.broker.StatusRecord;
import app.tasks.Completion;
import app.tasks.CompletionListener;

public final class ResultNotifier implements CompletionListener {
    public final ApproachTracker manager;
    public final int requestId;
    public final DownloadUtils key;
    public final long timeoutMs;
    public final long startedAtMs;

    public ResultNotifier(ApproachTracker manager, int requestId, DownloadUtils key, long timeoutMs, long startedAtMs) {
        this.manager = manager;
        this.requestId = requestId;
        this.key = key;
        this.timeoutMs = timeoutMs;
        this.startedAtMs = startedAtMs;
    }

    /**
     * The client's provider settings when they are enabled, let this code through the allow or
     * block list, and the entry's call count is still below the provider's threshold; else null.
     */
    public static ProviderInfo findBackoff(LogEvent entry, com.google.android.gms.common.internal.a_2 requestTracker, int errorCode) {
        BrokerConfig config = requestTracker.v;
        ProviderInfo provider = config == null ? null : config.info;
        if (provider == null || !provider.enabled) {
            return null;
        }

        // an allow list, when present, wins over the block list
        boolean codeAllowed;
        // For example, an allow list of {7} with errorCode 8 gives false even when the block list
        // is empty. With no allow list, only a code found in the block list is refused.
        int[] allowedCodes = provider.allowedCodes;

        if (allowedCodes != null) {
            codeAllowed = false;
            for (int code : allowedCodes) {
                if (code == errorCode) {
                    codeAllowed = true;
                    break;
                }
            }
        } else {
            codeAllowed = true;
            int[] blockedCodes = provider.blockedCodes;

            if (blockedCodes != null) {
                for (int code : blockedCodes) {
                    if (code == errorCode) {
                        codeAllowed = false;
                        break;
                    }
                }
            }
        }

        if (!codeAllowed) {
            return null;
        }

        // The comparison is strict: with threshold 3, call counts 0 to 2 pass and 3 is refused.
        if (entry.callCount < provider.threshold) {
            return provider;
        }

        return null;
    }

    @Override
    public final void onComplete(Completion result) {
        ApproachTracker manager = this.manager;
        // Each early return below drops the result silently, and nothing is sent to the handler.
        if (!manager.isConnected()) {
            return;
        }

        // A null state does not reject the result; it selects the fallback parameters further
        // down.
        BrokerState state = (BrokerState) BrokerProvider.current().state;
        if (state != null && !state.enabled) {
            return;
        }

        LogEvent entry = (LogEvent) manager.pending.get(key);
        if (entry == null || !(entry.client instanceof com.google.android.gms.common.internal.a_2)) {
            return;
        }

        com.google.android.gms.common.internal.a_2 requestTracker =
                (com.google.android.gms.common.internal.a_2) entry.client;
        long timeoutMs = this.timeoutMs;
        // Timing needs a positive timeout. With a state, state.timed must also hold, unless
        // provider settings apply and supply their own timed flag instead.
        boolean timed = timeoutMs > 0;
        int clientCode = requestTracker.p;
        int end;
        int version;
        int interval;

        if (state != null) {
            timed &= state.timed;
            interval = state.batchPeriodMs;
            end = state.maxBatchSize;
            version = state.version;
            // Provider settings are consulted only when the tracker has a config and o() returns
            // false. The request id is then the code checked against the allow and block lists,
            // and a refusal drops the result.
            if (requestTracker.v != null && !requestTracker.o()) {
                ProviderInfo provider = findBackoff(entry, requestTracker, requestId);
                if (provider == null) {
                    return;
                }

                timed = provider.timed && timeoutMs > 0;
                // The provider threshold replaces the state's maximum batch size as the end value
                // passed to the continuation.
                end = provider.threshold;
            }
        } else {
            // Without broker state the defaults are a 5000 ms interval, version 0 and end 100, and
            // timed depends on the timeout test alone.
            interval = 5000;
            version = 0;
            end = 100;
        }

        int status;
        int errorCode = 0;
        // Status codes are 0 for success, 100 for cancel and 101 for a non-status exception. A
        // StatusException supplies its own code, and errorCode comes from its connection result
        // when one exists, else -1.
        if (result.isSuccessful()) {
            status = 0;
        } else if (result.isCanceled()) {
            errorCode = -1;
            status = 100;
        } else {
            Exception exception = result.getException();
            if (exception instanceof StatusException) {
                Status failure = ((StatusException) exception).status;
                status = failure.d;
                com.google.android.gms.common.a_2 connectionResult = failure.g;
                if (connectionResult != null) {
                    errorCode = connectionResult.e;
                } else {
                    errorCode = -1;
                }
            } else {
                status = 101;
                errorCode = -1;
            }
        }

        // duration stays -1 when untimed. Otherwise it is the realtime elapsed since startedAtMs,
        // cast to int, while traceEnd takes the wall-clock time.
        int duration = -1;
        long traceEnd;
        if (timed) {
            traceEnd = System.currentTimeMillis();
            duration = (int) (SystemClock.elapsedRealtime() - startedAtMs);
        } else {
            // Untimed records carry a zero timeout and a zero end time.
            timeoutMs = 0;
            traceEnd = 0;
        }

        StatusRecord record = new StatusRecord(requestId, status, errorCode, timeoutMs, traceEnd, null, null, clientCode, duration);
        SessionContinuation continuation = new SessionContinuation(record, version, interval, end);
        Handler handler = manager.handler;
        // The continuation is handled later on the handler's looper thread under message code 18,
        // not in this call.
        handler.sendMessage(handler.obtainMessage(18, continuation));
    }
}
