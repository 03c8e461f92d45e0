/*
 * Immutable pair of a continuation and a tagged result value, both held exactly as given.
 */
package app.client.callback;

import app.recompose.TaggedValue;

public final class ResultHolder {
    public final EnsureStylePacksContinuation client;
    public final TaggedValue result;

    public ResultHolder(EnsureStylePacksContinuation client, TaggedValue result) {
        this.client = client;
        this.result = result;
    }
}
