/*
 * Subclass of s_2 that adds no members of its own.
 */
package la;

public final class p_2 extends s_2 {}
