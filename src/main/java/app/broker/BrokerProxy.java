/*
 * Client-side binder proxy that asks a remote broker for a service. getService packs an interface
 * token, the caller's callback binder, a presence flag and the request into a Parcel. It then runs
 * a blocking transaction and lets any exception in the reply propagate. Checked exceptions escape
 * unchecked through rethrow, so callers see no throws clause.
 */
package app.broker;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class BrokerProxy implements IInterface {
    public final IBinder remote;

    public BrokerProxy(IBinder binder) {
        super();
        this.remote = binder;
    }

    @Override  // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    public final void getService(BrokerCallback callback, ServiceRequest request) {
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                data.writeStrongBinder(callback);
                // The 1 written before the request marks it as present; the receiving side reads
                // this flag before the request body.
                data.writeInt(1);
                com.google.android.gms.common.l_2.a(request, data, 0);
                // Flags 0 make the transaction blocking, so reply is filled when transact returns;
                // 46 is the method code the remote side dispatches on.
                this.remote.transact(46, data, reply, 0);
                // Turns an exception written into the reply by the remote side into a thrown
                // exception here.
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
