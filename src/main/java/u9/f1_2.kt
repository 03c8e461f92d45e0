/*
 * R8's name for kotlinx.coroutines.Job as the code holds a job taken from an atomic slot (its
 * member f is cancel(cause)).
 */
package u9

import kotlinx.coroutines.Job

typealias f1_2 = Job
