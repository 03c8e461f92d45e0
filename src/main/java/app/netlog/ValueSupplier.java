/*
 * Lets one class serve as two Kotlin Function0 callbacks bound to an EventRecorder, with the
 * action chosen by the kind set at construction.
 */
package app.netlog;

public final class ValueSupplier implements kotlin.jvm.functions.Function0 {
    /** 0 stops the imu filter; any other value returns the track. */
    public final int kind;
    public final EventRecorder owner;

    public ValueSupplier(EventRecorder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                owner.imuFilter.stop();
                return u8.a0_2.a;
            default:
                // Reads owner.track at call time, so each invoke sees its current value.
                return owner.track;
        }
    }
}
