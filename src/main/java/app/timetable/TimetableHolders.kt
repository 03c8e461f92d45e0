package app.timetable

/**
 * What [NoArgConstructorRef] makes: a holder whose value is set later (kind 0 of the left-out
 * ActionDispatcherPending sets it from a ValueSource, whose value's type no file tells).
 */
class ValueHolder {
    var value: Any? = null
}

/**
 * What [NoArgFactoryRef] makes: a parse's progress, whose payload is set later (kind 1 of the
 * left-out ActionDispatcherPending sets it; its type, app.model.Payload, no file holds).
 */
class ParseProgress {
    var payload: Any? = null
}
