/*
 * Appends a pose batch as JSON: t with precision 3, a constant hz of 5, then one inner array per
 * pose in p. When a track is set, every matched pose moves the track's shared lastIndex, so the
 * next pose, and any later record using the same TrackPath, searches around that point first.
 */
package app.netlog;

/**
 * A batch of poses, six values each, written as a "pose" JSON record. Each pose also gets its
 * distance along the track when the track is near enough, else null.
 */
public final class PoseRecord implements JsonWritable {
    public final double timeSec;
    public final int count;
    public final double[] poses;
    public final TrackPath track;

    public PoseRecord(double timeSec, int count, double[] poses, TrackPath track) {
        this.timeSec = timeSec;
        this.count = count;
        this.poses = poses;
        this.track = track;
    }

    @Override
    public final String appendJson(StringBuilder sb) {
        sb.append("{\"k\":\"pose\",\"t\":");
        JsonWriter.appendFixed(sb, timeSec, 3);
        JsonWriter.appendKey(sb, "hz"); sb.append(5);
        JsonWriter.appendKey(sb, "p"); sb.append('[');
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(',');
            // Pose i starts at offset i * 6, so pose 2 reads poses[12] to poses[17]; poses needs
            // at least count * 6 entries.
            int o = i * 6;
            Double along = null;
            sb.append('[');
            sb.append(Math.round(poses[o]));
            sb.append(',');
            JsonWriter.appendFixed(sb, poses[o + 1], 6);
            sb.append(',');
            JsonWriter.appendFixed(sb, poses[o + 2], 6);
            sb.append(',');
            JsonWriter.appendFixed(sb, poses[o + 3], 1);
            sb.append(',');
            JsonWriter.appendFixed(sb, poses[o + 4], 1);
            sb.append(',');
            JsonWriter.appendFixed(sb, poses[o + 5], 1);
            sb.append(',');
            TrackPath trackPath = track;
            if (trackPath != null) {
                double lat = poses[o + 1];
                double lon = poses[o + 2];
                // A path of fewer than two points has no segment, so along stays null.
                if (trackPath.size >= 2) {
                    // Search near the last match first, then the whole path.
                    int lo = Math.max(0, trackPath.lastIndex - 60);
                    // Window example: lastIndex 100 on a 1000-point path gives lo 40 and hi 500,
                    // so segments 40 through 499 are tried.
                    int hi = Math.min(trackPath.size - 1, trackPath.lastIndex + 400);
                    kotlin.Triple hit = trackPath.nearestOnPath(lat, lon, lo, hi);
                    // The local hit stands only when it is under 120 m; otherwise the whole path
                    // is searched and that result is taken at any distance.
                    if (hit != null && ((Number) hit.getSecond()).doubleValue() < 120.0d
                            || (hit = trackPath.nearestOnPath(lat, lon, 0, trackPath.size - 1)) != null) {
                        // lastIndex follows the match even beyond 250 m, so later poses search
                        // near it.
                        trackPath.lastIndex = ((Number) hit.getThird()).intValue();
                        if (((Number) hit.getSecond()).doubleValue() <= 250.0d) {
                            along = (Double) hit.getFirst();
                        }
                    }
                }
            }

            if (along != null && !Double.isNaN(along.doubleValue())) {
                sb.append(Math.round(along.doubleValue()));
            } else {
                sb.append("null");
            }
            sb.append(']');
        }

        sb.append("]}");
        return "pose";
    }
}
