/*
 * JsonFormat subclass that only passes its settings and module to the superclass.
 */
package app.serial;

public final class LenientResult extends JsonFormat {
    public LenientResult(JsonSettings settings, com.google.android.gms.common.h_2 module) {
        super(settings, module);
    }
}
