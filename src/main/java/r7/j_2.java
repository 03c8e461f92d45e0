/*
 * Two calls with the same parcel layout: the first context, the module name, an int and a second
 * context. They differ only in the code passed to d, 2 for j and 3 for k. Each wraps the reply's
 * strong binder with b_2.l and recycles the reply.
 */
package r7;

import android.os.IBinder;
import android.os.Parcel;

import q7.a_2;
import q7.b_2;

import t7.h_2;

/**
 * Binder proxy whose calls name the com.google.android.gms.cronet_dynamite module.
 */
public final class j_2 extends s7.a_2 {
    public j_2(IBinder remote, String descriptor, int method) {
        super(remote, descriptor, method);
    }

    public final a_2 j(b_2 context, int varId, b_2 context2) {
        Parcel request = e();
        h_2.b(request, context);
        request.writeString("com.google.android.gms.cronet_dynamite");
        request.writeInt(varId);
        h_2.b(request, context2);
        Parcel reply = d(request, 2);
        a_2 result = b_2.l(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    public final a_2 k(b_2 context, int varId, b_2 context2) {
        Parcel request = e();
        h_2.b(request, context);
        request.writeString("com.google.android.gms.cronet_dynamite");
        request.writeInt(varId);
        h_2.b(request, context2);
        Parcel reply = d(request, 3);
        a_2 result = b_2.l(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
