/*
 * Property descriptor that can also be invoked as a two-argument function.
 */
package metadata.descriptors;

public interface PropertyAccessorOwner extends PropertyDescriptor, kotlin.jvm.functions.Function2 {
}
