/*
 * Holds a title, subtitle, description and a composable content lambda, stored in final fields
 * exactly as the constructor receives them.
 */
package app.ui2;

import androidx.compose.runtime.internal.ComposableLambda;

public final class StopInfo {
    public final String title;
    public final String subtitle;
    public final String description;
    public final ComposableLambda content;

    public StopInfo(String title, String subtitle, String description, ComposableLambda content) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.content = content;
    }
}
