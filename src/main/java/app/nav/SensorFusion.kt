package app.nav

/** The motion sensors' fusion (gyro, accelerometer, barometer) as GpsNavigator holds it. */
typealias SensorFusion = MotionDetector
