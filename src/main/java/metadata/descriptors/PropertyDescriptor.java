/*
 * Callable descriptor for a property, reporting whether it is const or lateinit.
 */
package metadata.descriptors;

public interface PropertyDescriptor extends CallableDescriptor {
    boolean isConst();

    boolean isLateinit();
}
