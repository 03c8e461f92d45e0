package l9;

import metadata.descriptors.k;

/** A property that can also be set for the given object. */
public interface c_2 extends b_2 {
    /**
     * Stores value for property on thisRef, alongside getValue from b_2.
     */
    void setValue(Object thisRef, k property, Object value);
}
