package app.drive

import it.arriva.pilot.data.WeatherDay
import kotlinx.coroutines.flow.MutableStateFlow

/** The day's weather shown on the drive screen, under the name WeatherFetcher and NavCollector use. */
internal val DriveViewModel.deviationFlow: MutableStateFlow<WeatherDay?> get() = weatherDay
