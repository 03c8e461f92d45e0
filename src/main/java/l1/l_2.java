/*
 * R8's name for androidx.compose.runtime.internal.ComposableLambdaKt: d remembers a tracked
 * composable lambda under its key (rememberComposableLambda), as the compiler does for a
 * composable lambda argument.
 */
package l1;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class l_2 {
    private l_2() {}

    public static ComposableLambda d(int key, Object block, Composer composer) {
        return ComposableLambdaKt.rememberComposableLambda(key, true, block, composer, 54);
    }
}
