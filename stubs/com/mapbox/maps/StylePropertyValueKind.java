// Stand-in for the Mapbox Maps SDK's StylePropertyValueKind (not served here).
package com.mapbox.maps;

public enum StylePropertyValueKind {
    UNDEFINED, CONSTANT, EXPRESSION
}
