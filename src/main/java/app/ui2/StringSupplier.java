/*
 * Returns ComposerKt.resolveString(text) on each call. Both switch branches make the same call, so
 * kind does not change the result.
 */
package app.ui2;
import androidx.compose.runtime.ComposerKt;
import kotlin.jvm.functions.Function0;


public final class StringSupplier implements Function0 {
    public final String text;
    public final int kind;

    public StringSupplier(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ComposerKt.resolveString(this.text);
            default:
                return ComposerKt.resolveString(this.text);
        }
    }
}
