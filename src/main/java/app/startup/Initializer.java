/*
 * Contract for a startup component: create builds it from a Context, and dependencies lists the
 * Initializer classes that AppInitializerRegistry creates first.
 */
package app.startup;

import android.content.Context;
import android.system.ErrnoException;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface Initializer {
    Object create(Context context) throws ErrnoException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    List dependencies();
}
