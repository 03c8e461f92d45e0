/*
 * Static icon constants, each wrapping its SVG path strings in a TaggedValue when the class loads.
 * All coordinates fall between 3 and 21. SpecialsSectionContent reads SearchIcon, StarIcon,
 * GridIcon and HomeIcon for its cards.
 */
package app.ui2;

import app.recompose.TaggedValue;

/**
 * Outline icons as path-data strings, one string per drawn path. SpecialsSectionContent casts an
 * icon's second slot to kotlin.Lazy and takes an ImageVector from it, so that slot has to hold one.
 */
public abstract class PathIcons {
    public static final TaggedValue RoadIcon = new TaggedValue(new String[]{
            "M8 3 5 21M16 3l3 18M12 4v3M12 10.5v3M12 17v3",
    });

    /**
     * The first path is a circle of radius 8.5 around (12,12): one arc runs from x 3.5 across 17
     * to x 20.5, and the second brings it back. Next comes a hub of radius 2.2, then three spokes
     * from the hub.
     */
    public static final TaggedValue SteeringWheelIcon = new TaggedValue(new String[]{
            "M3.5 12a8.5 8.5 0 1 0 17 0a8.5 8.5 0 1 0-17 0z",
            "M9.8 12a2.2 2.2 0 1 0 4.4 0a2.2 2.2 0 1 0-4.4 0z",
            "M12 14.2v6.3M9.9 11.3 4 9.5M14.1 11.3 20 9.5",
    });

    /**
     * Uses the same outer circle as SteeringWheelIcon. The hand rises from (12,7.5) to the centre,
     * then goes 3 right and 2 down.
     */
    public static final TaggedValue ClockIcon = new TaggedValue(new String[]{
            "M3.5 12a8.5 8.5 0 1 0 17 0a8.5 8.5 0 1 0-17 0z",
            "M12 7.5V12l3 2",
    });

    /**
     * Two bars with 1.2 corner radius. The first spans x 6.5 to 10.1 and y 5 to 19, and the second
     * spans x 13.9 to 17.5.
     */
    public static final TaggedValue PauseIcon = new TaggedValue(new String[]{
            "M7.7 5h1.2a1.2 1.2 0 0 1 1.2 1.2v11.6a1.2 1.2 0 0 1-1.2 1.2H7.7a1.2 1.2 0 0 1-1.2-1.2V6.2A1.2 1.2 0 0 1 7.7 5z",
            "M15.1 5h1.2a1.2 1.2 0 0 1 1.2 1.2v11.6a1.2 1.2 0 0 1-1.2 1.2h-1.2a1.2 1.2 0 0 1-1.2-1.2V6.2a1.2 1.2 0 0 1 1.2-1.2z",
    });

    public static final TaggedValue SearchIcon = new TaggedValue(new String[]{
            "M4.5 10.8a6.3 6.3 0 1 0 12.6 0a6.3 6.3 0 1 0-12.6 0z",
            "m15.5 15.5 4.5 4.5",
    });

    public static final TaggedValue StarIcon = new TaggedValue(new String[]{
            "M12 3.6l2.5 5.1 5.6.8-4.05 3.95.96 5.6L12 16.4l-5.01 2.65.96-5.6L3.9 9.5l5.6-.8z",
    });

    public static final TaggedValue GridIcon = new TaggedValue(new String[]{
            "M9.6 4 7.8 20M16.2 4l-1.8 16M4.6 9h15.6M3.8 15h15.6",
    });

    public static final TaggedValue HomeIcon = new TaggedValue(new String[]{
            "M4 10.4 12 4l8 6.4V20H4z",
    });
}
