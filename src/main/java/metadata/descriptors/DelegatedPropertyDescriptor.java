package metadata.descriptors;

/**
 * A property that is backed by a delegate, exposing its value, the delegate object and the getter.
 */
public interface DelegatedPropertyDescriptor extends PropertyDescriptor, i9.a_2 {
    Object get();

    Object getDelegate();

    PropertyGetterDescriptor getGetter();
}
