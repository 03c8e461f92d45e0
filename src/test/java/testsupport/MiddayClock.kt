package testsupport

import org.junit.rules.ExternalResource
import java.util.Calendar
import java.util.TimeZone

/**
 * Runs a test on a clock set to midday: the default time zone moves so that local time is 12:xx,
 * and it is set back after. Times a test makes from now (a departure ten minutes ago, runs over the
 * next hour) then stay on one day, whatever the hour the suite runs at (the build's zone is
 * Europe/Rome, whose midnight is 23:00 UTC).
 */
class MiddayClock : ExternalResource() {
    private var zone: TimeZone? = null

    override fun before() {
        zone = TimeZone.getDefault()
        val hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+03d:00".format(12 - hour)))
    }

    override fun after() {
        TimeZone.setDefault(zone)
    }
}
