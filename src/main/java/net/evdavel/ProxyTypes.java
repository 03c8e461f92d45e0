/*
 * Maps each java.net.Proxy.Type ordinal to a switch case: DIRECT maps to 1, HTTP to 2, and any
 * other type to 0.
 */
package net.evdavel;

import java.net.Proxy;

public abstract class ProxyTypes {
    public static final int[] $SwitchMap$java$net$Proxy$Type;

    static {
        int[] mapping = new int[Proxy.Type.values().length];
        mapping[Proxy.Type.DIRECT.ordinal()] = 1;
        mapping[Proxy.Type.HTTP.ordinal()] = 2;
        $SwitchMap$java$net$Proxy$Type = mapping;
    }
}
