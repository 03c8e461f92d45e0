/*
 * Adds function modifier queries to a callable: external, infix, inline, operator, suspend.
 */
package metadata.descriptors;

public interface FunctionDescriptor extends CallableDescriptor, u8.e_2 {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
