/*
 * Property descriptor exposing its delegate, its getter descriptor and a no-argument get.
 */
package metadata.descriptors;

public interface DelegatedPropertyDescriptor extends PropertyDescriptor, kotlin.jvm.functions.Function0 {
    Object get();

    Object getDelegate();

    PropertyGetterDescriptor getGetter();
}
