/*
 * R8's name for kotlinx.coroutines.Job.
 */
package u9

import kotlinx.coroutines.Job

typealias t1_2 = Job
