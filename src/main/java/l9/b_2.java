package l9;

import metadata.descriptors.k;

/** Gets a property's value for the given object. */
public interface b_2 {
    /**
     * thisRef is the object that holds the property, and property describes which one is read.
     */
    Object getValue(Object thisRef, k property);
}
