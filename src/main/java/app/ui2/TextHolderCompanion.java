package app.ui2;

/** TextHolder's companion object: it has no members. */
public final class TextHolderCompanion {
}
