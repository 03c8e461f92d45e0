package threads

/** Makes the threads of an executor: [java.util.concurrent.ThreadFactory]. */
typealias WorkerThreadFactory = java.util.concurrent.ThreadFactory
