package app.map;

/**
 * The companion of {@link ElapsedTimeHolder}: it holds no members of its own.
 */
public final class SessionStarter {
}
