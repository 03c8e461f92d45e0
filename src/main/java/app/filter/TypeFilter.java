/*
 * Two-argument reducer that returns its second argument when that element has the wanted type, and
 * otherwise returns the first argument unchanged. unitFilter looks for UnitElement, while
 * nonUnitFilter, like any kind other than 0, looks for NonUnitElement. Used as a fold, it
 * therefore ends on the last matching element, or on the initial value when none matches.
 */
package app.filter;

import kotlin.jvm.functions.Function2;
import app.timetable.NonUnitElement;
import app.timetable.UnitElement;
import elements.Element;

public final class TypeFilter implements Function2 {
    public static final TypeFilter unitFilter = new TypeFilter(0);
    public static final TypeFilter nonUnitFilter = new TypeFilter(1);
    public final int kind;

    public TypeFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                {
                    Element constraints = (Element) obj2;
                    return constraints instanceof UnitElement ? constraints : obj;
                }
            default:
                {
                    Element constraints2 = (Element) obj2;
                    return constraints2 instanceof NonUnitElement ? constraints2 : obj;
                }
        }
    }
}
