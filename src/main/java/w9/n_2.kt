/*
 * Hosts ten separate coroutine bodies in one suspend lambda, picked by the integer d, each run as
 * a small state machine whose resume label is e. The constructors place captured values into f, g
 * and h. For most kinds, create copies the instance for a fresh call and stores the receiver
 * argument in f. invoke builds that copy and starts it with a successful Unit result.
 * invokeSuspend then branches on d and then on e, returning COROUTINE_SUSPENDED whenever a callee
 * suspends and picking up at the next label when resumed. The bodies cover a channel send, a flag
 * held around a block, network request registration, combining constraint flows and starting a
 * channel-flow producer.
 */
package w9

import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import t6.a
import t6.d
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref

// d selects which captured lambda body runs; e is the label the coroutine resumes at.
@Suppress("UNCHECKED_CAST")
class n_2 private constructor(
    @JvmField val d: Int,
    @JvmField var f: Any?,
    @JvmField val g: Any?,
    @JvmField val h: Any?,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion),
    Function2<Any?, Any?, Any?> {
    /**
     * Label 0 means the body has not started yet. Each branch throws IllegalStateException for any
     * label it does not handle.
     */
    @JvmField
    var e: Int = 0

    /**
     * Arguments are stored as first into f, second into g, third into h, and kind becomes d.
     */
    constructor(first: Any?, second: Any?, third: Any?, completion: Continuation<Any?>?, kind: Int) :
        this(kind, first, second, third, completion)

    /**
     * f starts as null and is filled later by create. first goes to g and second to h.
     */
    constructor(first: Any?, second: Any?, completion: Continuation<Any?>?, kind: Int) :
        this(kind, null, first, second, completion)

    /**
     * Always kind 6: the job is kept in g and the block in h.
     */
    constructor(job: u9.f1_2, block: Function2<Any?, Any?, Any?>, completion: Continuation<Any?>?) :
        this(6, null, job, block, completion)

    /**
     * Always kind 0. The element goes to g and the channel to h, which is the reverse of the
     * parameter order.
     */
    constructor(channel: v_2, element: Any?, completion: Continuation<Any?>?) :
        this(0, null, element, channel, completion)

    /**
     * Kinds 2, 5 and 8 carry f over from this instance and ignore value. Every other kind builds
     * its copy from g and h and stores value in f as the receiver.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        when (d) {
            0 -> {
                // Passes h as the channel and g as the element, so the copy keeps the same g/h
                // layout as the original.
                val copy = n_2(h as v_2, g, continuation)
                copy.f = value
                return copy
            }
            1 -> {
                val copy = n_2(g, h, continuation, 1)
                copy.f = value
                return copy
            }
            2 -> return n_2(f, g, h, continuation, 2)
            3 -> {
                val copy = n_2(g, h, continuation, 3)
                copy.f = value
                return copy
            }
            4 -> {
                val copy = n_2(g, h, continuation, 4)
                copy.f = value
                return copy
            }
            5 -> return n_2(f, g, h, continuation, 5)
            6 -> {
                val copy = n_2(g as u9.f1_2, h as Function2<Any?, Any?, Any?>, continuation)
                copy.f = value
                return copy
            }
            7 -> {
                val copy = n_2(g, h, continuation, 7)
                copy.f = value
                return copy
            }
            8 -> return n_2(f, g, h, continuation, 8)
            else -> {
                val copy = n_2(g, h, continuation, 9)
                copy.f = value
                return copy
            }
        }
    }

    /**
     * Each call runs on a new copy, so the label and fields of this instance stay untouched.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<*>) as n_2).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (d) {
            0 -> {
                // sends the element and reports the outcome as a channel result
                var sendResult: Any? = Unit
                // Yields null on success or the thrown Throwable, so a failed send becomes a value
                // instead of propagating.
                val failure: Throwable? = when (e) {
                    0 -> {
                        result.getOrThrow()
                        val channel = h as v_2
                        val element = g
                        try {
                            // f is cleared before the possible suspension; this body never reads
                            // it again.
                            f = null
                            e = 1
                            // e is already 1 at this point, so a resumed send lands in the label-1
                            // branch below, which checks the result.
                            if (channel.c(element, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            null
                        } catch (t: Throwable) {
                            // A throw that happens synchronously inside c is captured here, just
                            // as a failure delivered on resume is.
                            t
                        }
                    }
                    1 -> try {
                        result.getOrThrow()
                        null
                    } catch (t: Throwable) {
                        t
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                if (failure != null) {
                    // On failure the Throwable is wrapped in j_2; otherwise sendResult keeps its
                    // initial Unit.
                    sendResult = j_2(failure)
                }
                // Both outcomes go through l_2. For example, a successful send returns l_2(Unit),
                // and a send that throws t returns l_2(j_2(t)).
                return l_2(sendResult)
            }
            1 -> {
                // the flag stays set while the block runs
                val pressed = (g as x.l_2).d
                when (e) {
                    0 -> {
                        result.getOrThrow()
                        val scope = f
                        // Set before the block starts. Every exit path below (normal end,
                        // synchronous throw, failed resume) sets it back to false.
                        pressed.setValue(true)
                        try {
                            val block = h as Function2<Any?, Any?, Any?>
                            e = 1
                            if (block.invoke(scope, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                        } catch (t: Throwable) {
                            // Reset before rethrowing, so a block that throws right away does not
                            // leave the flag set.
                            pressed.setValue(false)
                            throw t
                        }
                    }
                    1 -> try {
                        result.getOrThrow()
                    } catch (t: Throwable) {
                        // Also reset when the block fails after a suspension.
                        pressed.setValue(false)
                        throw t
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                pressed.setValue(false)
                return Unit
            }
            2 -> {
                when (e) {
                    0 -> {
                        result.getOrThrow()
                        val owner = f as x.l_2
                        val ownerState = owner.c
                        val ownerSource = owner.b
                        val pointer = g as v.h1_2
                        // Builds a kind-1 instance holding owner in g and the block from h, with
                        // no completion. That body keeps owner's flag true while the block runs.
                        val gesture = n_2(owner, h, null, 1)
                        e = 1
                        // The gesture is passed to v.k1_2 together with the pointer and owner's c
                        // and b. The resulting value goes to u9.b0_2.k, and this coroutine resumes
                        // at label 1 if that call suspends.
                        if (u9.b0_2.k(v.k1_2(pointer, ownerState, gesture, ownerSource, null), this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            3 -> {
                when (e) {
                    0 -> {
                        result.getOrThrow()
                        val scope = f
                        val handler = g as x.k0_2
                        val target = h
                        // The callback bundles the receiver scope and the target from h, and the
                        // handler runs with that callback.
                        val callback = v.s_2(7, scope, target)
                        e = 1
                        if (handler.invoke(callback, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            4 -> {
                when (e) {
                    0 -> {
                        result.getOrThrow()
                        val scope = f as x.n1_2
                        val target = g as x.g2_2
                        // Assigned before the block runs, so target.k already holds this receiver
                        // while the block works on target.l.
                        target.k = scope
                        val block = h as Function2<Any?, Any?, Any?>
                        val targetScope = target.l
                        e = 1
                        if (block.invoke(targetScope, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            5 -> {
                when (e) {
                    0 -> {
                        result.getOrThrow()
                        val parent = f as j0.n1_2
                        val key = g as x.m1_2
                        val packedValue = (h as m2.w_2).c
                        // The label is set before the nested body is built, because that body
                        // resumes this continuation and must land in label 1.
                        e = 1
                        // The nested j0.n1_2 shares the parent's g, h and i and uses this as its
                        // completion. Its e and f are set by hand and its invokeSuspend is called
                        // directly, without going through create.
                        val nested = j0.n1_2(parent.g, parent.h, parent.i, this)
                        nested.e = key
                        nested.f = packedValue
                        if (nested.invokeSuspend(Result.success(Unit)) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            6 -> {
                // waits for the job first, then runs the block
                val scope: Any?
                when (e) {
                    0 -> {
                        result.getOrThrow()
                        scope = f
                        val job = g as u9.f1_2
                        // The receiver is written back to f so that it survives a suspension in o;
                        // label 1 reads it back from f.
                        f = scope
                        e = 1
                        // o is called on the job in g. If it suspends, execution resumes at label
                        // 1, and the block then runs only after that resume.
                        if (job.o(this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {
                        scope = f
                        result.getOrThrow()
                    }
                    2 -> {
                        result.getOrThrow()
                        return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val block = h as Function2<Any?, Any?, Any?>
                // f is cleared and the label set to 2, so resuming after the block only checks the
                // result and returns Unit.
                f = null
                e = 2
                if (block.invoke(scope, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }
            7 -> {
                when (e) {
                    0 -> {
                        result.getOrThrow()
                        val producer = f as s_2
                        val constraints = g as t6.d_2
                        // A request built from the constraints is used when it is available. Only
                        // when it is null is one derived from the network type.
                        var request: NetworkRequest? = constraints.a()
                        if (request == null) {
                            val networkType = constraints.a
                            // NOT_REQUIRED produces no request, which leads to the early h(null)
                            // on the producer below.
                            if (networkType == t6.w_2.NOT_REQUIRED) {
                                request = null
                            } else {
                                // The base request needs internet and validated. Dropping NOT_VPN
                                // and NOT_RESTRICTED lets VPN and restricted networks satisfy it
                                // as well.
                                var builder = NetworkRequest.Builder()
                                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                    .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                                // The temporarily-not-metered capability exists only from API 30
                                // onward. Below that, this type falls through to the ordinal
                                // mapping instead.
                                if (Build.VERSION.SDK_INT >= 30 && networkType == t6.w_2.TEMPORARILY_UNMETERED) {
                                    request = builder
                                        .addCapability(NetworkCapabilities.NET_CAPABILITY_TEMPORARILY_NOT_METERED)
                                        .build()
                                } else {
                                    // Ordinal 2 adds not-metered, ordinal 3 adds not-roaming and
                                    // ordinal 4 requires cellular transport. Any other ordinal
                                    // keeps only the base capabilities.
                                    when (networkType.ordinal) {
                                        2 -> builder = builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
                                        3 -> builder = builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
                                        4 -> builder = builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    }
                                    request = builder.build()
                                }
                            }
                        }
                        // With no request there is nothing to register: the producer gets h(null)
                        // and the body ends without suspending.
                        if (request == null) {
                            (producer as r_2).h(null)
                            return Unit
                        }
                        // A job is launched on the producer with a t2.r2_2 block built from h.
                        // onState is built around this job and the producer.
                        val timeoutJob = u9.b0_2.y(producer, null, null, t2.r2_2(h as x6.d_2, producer, null, 12), 3)
                        val onState = v.s_2(9, timeoutJob, producer)
                        val unregister: Function0<*>
                        if (Build.VERSION.SDK_INT >= 30) {
                            val sharedCallback = x6.g_2.a
                            val connectivityManager = (h as x6.d_2).a
                            var failedUnregister: Function0<*>? = null
                            // The lock on x6.g_2.b guards the shared map c and the single shared
                            // registration, so concurrent callers do not register twice.
                            synchronized(x6.g_2.b) {
                                val callbacks = x6.g_2.c
                                // Only the first entry registers the shared default-network
                                // callback. Later entries reuse it through the map.
                                if (callbacks.isEmpty()) {
                                    t6.v_2.e()
                                        .a(x6.j_2.a, "NetworkRequestConstraintController register shared callback")
                                    try {
                                        connectivityManager.registerDefaultNetworkCallback(sharedCallback)
                                    } catch (se: SecurityException) {
                                        t6.v_2.e()
                                            .d(x6.j_2.a, "NetworkRequestConstraintController couldn't register callback", se)
                                        // When registration is denied, the caller is told
                                        // x6.b_2(7) at once. return@synchronized then skips the
                                        // put, so this onState is never added to the map, and
                                        // o8.a3_2(22) takes the place of the normal unregister
                                        // action.
                                        onState.invoke(x6.b_2(7))
                                        failedUnregister = o8.a3_2(22)
                                        return@synchronized
                                    }
                                } else if (x6.g_2.e && x6.g_2.f != null) {
                                    t6.v_2.e()
                                        .a(x6.j_2.a, "NetworkRequestConstraintController send initial capabilities")
                                    val capabilities = x6.g_2.d
                                    val blocked = x6.g_2.f!!
                                    // The caller gets x6.a_2.a only if the network is not blocked
                                    // and the request can be satisfied by the cached capabilities
                                    // d; otherwise it gets x6.b_2(7).
                                    onState.invoke(
                                        if (!blocked && request.canBeSatisfiedBy(capabilities)) x6.a_2.a else x6.b_2(7)
                                    )
                                }
                                // Keyed by onState, so each caller keeps its own request against
                                // the one shared callback.
                                callbacks.put(onState, request)
                            }
                            // The failure action is used when registration failed; otherwise
                            // r9.i_2 is built from onState and the manager.
                            unregister = failedUnregister ?: r9.i_2(6, onState, connectivityManager)
                        } else {
                            val connectivityManager = (h as x6.d_2).a
                            // Below API 30, every request registers its own callback that wraps
                            // onState.
                            val callback = l8.k(onState)
                            // Becomes true only after registerNetworkCallback returns normally. It
                            // is handed to b1.i0_2 together with the manager and the callback.
                            val registered = Ref.BooleanRef()
                            try {
                                t6.v_2.e().a(x6.j_2.a, "NetworkRequestConstraintController register callback")
                                connectivityManager.registerNetworkCallback(request, callback)
                                registered.element = true
                            } catch (se: SecurityException) {
                                t6.v_2.e()
                                    .d(x6.j_2.a, "NetworkRequestConstraintController couldn't register callback", se)
                                onState.invoke(x6.b_2(7))
                            } catch (re: RuntimeException) {
                                // The exception is matched by class name. Only exceptions whose
                                // name ends in TooManyRequestsException are logged and reported as
                                // x6.b_2(7); any other RuntimeException is rethrown.
                                if (!re.javaClass.name.endsWith("TooManyRequestsException")) {
                                    throw re
                                }
                                t6.v_2.e()
                                    .b(x6.j_2.a, "NetworkRequestConstraintController couldn't register callback", re)
                                onState.invoke(x6.b_2(7))
                            }
                            unregister = b1.i0_2(registered, connectivityManager, callback, 17)
                        }
                        // The unregister action is wrapped for w0.d_2.a, which suspends with the
                        // producer until it returns; the body then resumes at label 1.
                        val onClose = f0.g0_2(5, unregister)
                        e = 1
                        if (w0.d_2.a(producer, onClose, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            8 -> {
                val spec = g as b7.q_2
                when (e) {
                    0 -> {
                        result.getOrThrow()
                        val tracker = f as f2.g_2
                        // get a callback for every constraint and group it into a singular flow
                        val matching = tracker.a_3.filter { (it as y6.d_2).a(spec) }
                        // Each kept controller gives one flow, built from spec.j. If no controller
                        // matches, an empty array is passed on.
                        val flows = matching.map { (it as y6.d_2).b(spec.j) }
                        // The flows are wrapped together in x6.i_2 and passed through x9.f0_2.i
                        // before being collected.
                        val combined = x9.f0_2.i(x6.i_2(flows.toList().toTypedArray()))
                        // The collector is built from h and spec, and collecting suspends at label
                        // 1 until the combined flow completes or fails.
                        val collector = j0.x0_2(3, h as x6.f_2, spec)
                        e = 1
                        if (combined.collect(collector, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            else -> {
                val scope = f as u9.z_2
                when (e) {
                    0 -> {
                        result.getOrThrow()
                        val collector = g as x9.j_2
                        val channelFlow = h as y9.e_2
                        val context = channelFlow.d
                        val capacity = channelFlow.e
                        // A capacity of -3 is replaced by -2 before the channel is created; any
                        // other value, such as 64, passes through unchanged.
                        val produceCapacity = if (capacity == -3) -2 else capacity
                        val overflow = channelFlow.f
                        val start = u9.a0_2.ATOMIC
                        val block = t2.r2_2(channelFlow, null, 15)
                        // The channel is created from the adjusted capacity, the constant 4 and
                        // the flow's overflow setting.
                        val channel = w0.b_2.a(produceCapacity, 4, overflow)
                        // The producer's context comes from combining the receiver scope with the
                        // flow's own context d.
                        val producerContext = u9.b0_2.z(scope, context)
                        val producer = r_2(producerContext, channel)
                        // The producer is started ATOMIC with a t2.r2_2 block built from the
                        // channel flow, and it must be started before the collector reads from it
                        // below.
                        producer.h0(start, producer, block)
                        // The scope is no longer needed, so f is cleared before the suspension.
                        f = null
                        e = 1
                        // x9.f0_2.j takes the collector, the running producer and true; if it
                        // suspends, this body resumes at label 1.
                        if (x9.f0_2.j(collector, producer, true, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
        }
    }
}
