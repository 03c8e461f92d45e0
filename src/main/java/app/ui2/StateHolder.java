package app.ui2;

import app.recompose.IntState;

/**
 * Holds a single integer state that starts at 0.
 */
public final class StateHolder {

    public final IntState intState = new IntState(0);
}
