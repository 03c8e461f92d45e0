/* The scope a Column hands its content (foundation's ColumnScopeInstance, which Kotlin code cannot name), as compiled callers pass it. */
package b0;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.ColumnScopeInstance;

public final class ColumnScopes {
    private ColumnScopes() {}

    public static final ColumnScope a = ColumnScopeInstance.INSTANCE;
}
