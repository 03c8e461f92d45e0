package app.recompose

import app.netlog.SensorRecorder

/** Kind 11: the sensor collector's fault handler, which stops its [SensorRecorder]. */
internal class CollectorFactory(private val kind: Int, private val owner: SensorRecorder) : () -> Unit {
    override fun invoke() {
        owner.stop(null)
    }
}
