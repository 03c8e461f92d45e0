/*
 * Getter descriptor that can also be invoked as a no-argument function.
 */
package metadata.descriptors;

public interface PropertyGetterDescriptor extends GetterDescriptor, kotlin.jvm.functions.Function0 {
}
