package app.timetable

/** A run list as its summary line (SwitchFunction3 kind 4) reads it: its runs, and the name it is saved under ("" when unsaved). */
class RunList(val runs: List<*>, val savedListName: String)
