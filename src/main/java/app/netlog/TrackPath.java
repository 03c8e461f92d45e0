package app.netlog;

import app.util.CommonUtils;

/**
 * A polyline of lat/lon pairs with the cumulative length in meters up to each point,
 * measured on a flat local approximation.
 */
public final class TrackPath {
    public final double[] points; // [lat0, lon0, lat1, lon1, ...]
    public final int size;
    public final double[] cumulativeDistance;
    public int lastIndex;

    /**
     * An odd trailing value in points is dropped by the integer division. cumulativeDistance[0]
     * stays 0.
     */
    public TrackPath(double[] points) {
        this.points = points;
        this.size = points.length / 2;
        this.cumulativeDistance = new double[this.size];
        for (int i = 1; i < this.size; i++) {
            double[] cum = this.cumulativeDistance;
            double prev = cum[i - 1];
            double la1 = this.points[(i * 2) - 2];
            double lo1 = this.points[(i * 2) - 1];
            double la2 = this.points[i * 2];
            double lo2 = this.points[(i * 2) + 1];
            // A degree of longitude shrinks with the cosine of the mean latitude. At 60 degrees it
            // is about 55660 m.
            double metersPerDegreeLon = Math.cos(Math.toRadians((la1 + la2) / 2)) * 111320.0;
            // A degree of latitude is taken as a constant 111132 m, so 0.001 degrees north is
            // about 111 m.
            double north = (la2 - la1) * 111132.0;
            double east = (lo2 - lo1) * metersPerDegreeLon;
            cum[i] = Math.sqrt(north * north + east * east) + prev;
        }
    }

    /**
     * Finds the closest point on the segments starting at {@code from} up to {@code to - 1}.
     * The result holds the distance along the path, the distance to the path and the segment
     * index; null when the range is empty.
     */
    public final kotlin.Triple nearestOnPath(double lat, double lon, int from, int to) {
        double t;
        double cosLat = CommonUtils.cosDegrees(lat, 111320.0);
        double best2 = Double.MAX_VALUE;
        int bestIndex = -1;
        double bestT = 0.0d;
        for (int i = from; i < to; i++) {
            int o = i * 2;
            // Segment ends are shifted so the query point becomes the origin, in meters.
            double axx = (this.points[o + 1] - lon) * cosLat;
            double axy = (this.points[o] - lat) * 111132.0d;
            double bxx = (this.points[o + 3] - lon) * cosLat;
            double bxy = (this.points[o + 2] - lat) * 111132.0d;
            double dx = bxx - axx;
            double dy = bxy - axy;
            double len2 = (dy * dy) + (dx * dx);
            // A zero-length segment from a repeated point would divide by zero, so its start is
            // used.
            if (len2 <= 0.0d) {
                t = 0.0d;
            } else {
                // t is the origin's projection as a fraction of the segment, passed through
                // coerceIn with bounds 0 and 1. t = 0 is the start and t = 1 the end.
                t = kotlin.ranges.RangesKt.coerceIn(-((axx * dx) + (axy * dy)) / len2, 0.0d, 1.0d);
            }
            double cx = axx + (dx * t);
            double cy = axy + (dy * t);
            // Squared distances are compared to avoid a square root per segment. The root is taken
            // once, for the result.
            double d2 = (cx * cx) + (cy * cy);
            // The strict comparison keeps the earliest segment on ties.
            if (d2 < best2) {
                best2 = d2;
                bestIndex = i;
                bestT = t;
            }
        }
        // No segment was checked, which happens when from >= to.
        if (bestIndex < 0) {
            return null;
        }
        double[] dArr = this.cumulativeDistance;
        // Interpolates the cumulative lengths of the segment's ends by t. For example, 100 m and
        // 160 m with t = 0.5 give 130 m.
        return new kotlin.Triple(Double.valueOf(dArr[bestIndex] + ((dArr[bestIndex + 1] - dArr[bestIndex]) * bestT)), Double.valueOf(Math.sqrt(best2)), Integer.valueOf(bestIndex));
    }

    public static final TrackPathCompanion Companion = new TrackPathCompanion();
}
