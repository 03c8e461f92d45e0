package app.guidance;

/** Companion object of {@link FixSlot}; it has no members. */
public final class QueryLoopContinuation {
}
