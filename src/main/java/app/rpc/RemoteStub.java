/*
 * Serves incoming Binder calls for a local interface object: the constructor registers the stub
 * under its descriptor, and onTransact checks each call before sending it to one of three handlers
 * chosen by type. Subclasses supply dispatchTransact and dispatchOneWay, and onTransactExtra
 * answers false unless overridden.
 */
package app.rpc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteStub extends Binder implements IInterface {

    public final int type;

    public RemoteStub(String descriptor, int type) {
        this.type = type;

        // Every branch runs the same attachInterface, so queryLocalInterface with this descriptor
        // returns this stub whatever the type.
        switch (type) {

            case 1:
                attachInterface(this, descriptor);
                return;
            case 2:
                attachInterface(this, descriptor);
                return;
            default:
                attachInterface(this, descriptor);
                return;
        }
    }

    @Override
    public final IBinder asBinder() {
        int type = this.type;
        return this;
    }

    public abstract boolean dispatchTransact(int code, Parcel data, Parcel reply);

    public abstract boolean dispatchOneWay(Parcel data, int code);

    /**
     * Handler used for type 1 stubs; returns false unless overridden.
     */
    public boolean onTransactExtra(int code, Parcel data, Parcel reply) {
        return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above 0x00FFFFFF lie outside the user call range and go to Binder's built-in
        // handling first; if that declines, the call still reaches the type handler with no
        // interface check. Lower codes must carry a token matching this descriptor, or
        // enforceInterface throws SecurityException before any handler runs.
        switch (type) {
            case 0:
                if (code > 0x00FFFFFF) {
                    if (super.onTransact(code, data, reply, flags)) return true;
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return dispatchTransact(code, data, reply);
            case 1:
                if (code > 0x00FFFFFF) {
                    if (super.onTransact(code, data, reply, flags)) return true;
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return onTransactExtra(code, data, reply);
            default:
                if (code > 0x00FFFFFF) {
                    if (super.onTransact(code, data, reply, flags)) return true;
                } else {
                    data.enforceInterface(getInterfaceDescriptor());
                }
                // The default type passes data before code, the reverse of the other two handlers.
                return dispatchOneWay(data, code);
        }
    }
}
