package app.map;

/**
 * The companion of {@link DriveFlags}: it holds no members of its own (the defaults are
 * DriveFlags.DEFAULT).
 */
public final class DriveFlagsCompanion {
}
