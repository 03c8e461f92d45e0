package app.rpc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

/**
 * Base class for client-side Binder proxies.
 * 
 * This class wraps a remote binder handle and provides shared transaction
 * helpers for calls that return or discard the reply parcel.
 */
public abstract class RemoteProxy implements IInterface {
    public final int type;
    public final IBinder remote;
    public final String descriptor;

    public RemoteProxy(IBinder remote, String descriptor, int type) {
        this.type = type;
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        // Every type value returns the same remote binder, so type never changes binder identity.
        switch (type) {
            case 0:
            case 1:
            default:
                return this.remote;
        }
    }

    /**
     * Sends a transaction and returns the reply, rethrowing any remote exception.
     */
    public Parcel transactForResult(Parcel requestData, int code) {
        // transact can throw the checked RemoteException; sneakyThrow rethrows it unchanged, so no
        // throws clause is needed.
        try {
            Parcel reply = Parcel.obtain();
            try {
                this.remote.transact(code, requestData, reply, 0);
                // Check host-side exceptions from remote reply data
                reply.readException();
                return reply;
            } catch (Throwable e) {
                // The caller never receives a reply that failed to read, so it is recycled here;
                // on success the caller owns and must recycle the reply.
                reply.recycle();
                throw e;
            } finally {
                // Clean up the request parcel
                requestData.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Standard initialization of request parcels with interface header.
     */
    public Parcel newRequestParcel() {
        // Both branches write the same interface token, which RemoteStub.onTransact checks with
        // enforceInterface for codes up to 0x00FFFFFF.
        switch (type) {
            case 1: {
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(this.descriptor);
                return parcel;
            }
            default: {
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(this.descriptor);
                return parcel;
            }
        }
    }

    /**
     * Helper for blocking synchronous requests returning a response Parcel.
     */
    public Parcel transactForReply(Parcel requestData, int code) {
        // Same steps as transactForResult: requestData is always recycled, and the caller owns the
        // returned reply.
        try {
            Parcel reply = Parcel.obtain();
            try {
                this.remote.transact(code, requestData, reply, 0);
                // Check host-side exceptions before returning
                reply.readException();
                return reply;
            } catch (Throwable e) {
                reply.recycle();
                throw e;
            } finally {
                requestData.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Sends a transaction, checks the reply for exceptions and discards it.
     */
    public void transactOneWay(Parcel requestData, int code) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                // Flags 0 makes this a blocking call despite the method name, so a reply exists
                // and readException can surface a remote exception.
                this.remote.transact(code, requestData, reply, 0);
                reply.readException();
            } finally {
                // Recycle both parcels regardless of transact state
                requestData.recycle();
                // Both parcels are recycled even when transact or readException throws; callers
                // must not touch requestData afterwards.
                reply.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates; the return
        // type only lets callers write throw.
        throw (T) thrown;
    }
}
