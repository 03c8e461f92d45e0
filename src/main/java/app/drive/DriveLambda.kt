package app.drive

/** The view model's actions by kind under the name ComposeLambda gives them (kind 23: the update card's action). */
typealias DriveLambda = DriveActions
