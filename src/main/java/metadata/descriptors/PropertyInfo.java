/*
 * Property descriptor that can also be invoked as a one-argument function.
 */
package metadata.descriptors;

public interface PropertyInfo extends PropertyDescriptor, kotlin.jvm.functions.Function1 {
}
