/*
 * Binder proxy with four calls that share one pattern. Each takes the request parcel from e() and
 * writes the first context with h_2.b, then the module name
 * "com.google.android.gms.cronet_dynamite", then one or two more values. It passes the request to
 * d with its own code (2 for j, 4 for k, 7 for l, 8 for m). It then reads a strong binder from the
 * reply, wraps it with b_2.l and recycles the reply.
 */
package r7;

import android.os.IBinder;
import android.os.Parcel;

import q7.a_2;
import q7.b_2;

import t7.h_2;

public final class i_2 extends s7.a_2 {
    public i_2(IBinder remote, String descriptor, int method) {
        super(remote, descriptor, method);
    }

    public final a_2 j(b_2 context, int varId) {
        Parcel request = e();
        h_2.b(request, context);
        // Parcel fields are read back in the order they were written, so the sequence context,
        // name, then int must match the remote side.
        request.writeString("com.google.android.gms.cronet_dynamite");
        request.writeInt(varId);
        Parcel reply = d(request, 2);
        a_2 result = b_2.l(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final a_2 k(b_2 context, int varId) {
        Parcel request = e();
        h_2.b(request, context);
        request.writeString("com.google.android.gms.cronet_dynamite");
        request.writeInt(varId);
        // j and k write identical payloads and differ only in this code, 4 against 2.
        Parcel reply = d(request, 4);
        a_2 result = b_2.l(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final a_2 l(b_2 context, boolean varId, long flags) {
        Parcel request = e();
        h_2.b(request, context);
        request.writeString("com.google.android.gms.cronet_dynamite");
        // The boolean goes out as an int, 1 for true and 0 for false, followed by the long.
        request.writeInt(varId ? 1 : 0);
        request.writeLong(flags);
        Parcel reply = d(request, 7);
        a_2 result = b_2.l(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final a_2 m(b_2 context, int varId, b_2 context2) {
        Parcel request = e();
        h_2.b(request, context);
        request.writeString("com.google.android.gms.cronet_dynamite");
        request.writeInt(varId);
        // The second context follows the int, so m's layout matches j's with the extra parcelable
        // at the end.
        h_2.b(request, context2);
        Parcel reply = d(request, 8);
        a_2 result = b_2.l(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
