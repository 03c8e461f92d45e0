/*
 * Wraps a single string value that cannot be reassigned after construction.
 */
package app.netlog;

public final class Tag {
    public final String value;

    public Tag(String value) {
        this.value = value;
    }
}
