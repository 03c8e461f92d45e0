package app.client.callback

import android.content.Context
import android.os.Parcel
import android.view.GestureDetector
import android.widget.RemoteViews
import androidx.datastore.preferences.protobuf.j0_2
import app.broker.Checks
import gestures.GestureHost
import gestures.GestureListener
import net.http.BackStackManager

/**
 * One class with several shapes, chosen by [kind]:
 *
 *  - 0: builder of a call; [build] requires [source] to be set.
 *  - 1: call made by [PathCursor.build] for a cursor and its [Holder].
 *  - 2: call made by [build], carrying the builder's payload array.
 *  - 3: remote collection items: ids in [source], one view per id in [payload].
 *  - 4: a [GestureHost] with its gesture detector in [payload].
 *  - 5: back-stack entry, printed by [toString] with its [position].
 */
class Transition {
    val kind: Int
    var source: Any? = null

    var flag = false

    var position = 0

    var payload: Any? = null

    constructor() {
        this.kind = 0
    }

    constructor(cursor: PathCursor, holder: Holder, position: Int) {
        this.kind = 1
        this.payload = cursor
        this.source = holder
        // This shape always starts with the flag set.
        this.flag = true
        this.position = position
    }

    constructor(source: Transition, payload: Array<com.google.android.gms.common.c_2>?, flag: Boolean, position: Int) {
        this.kind = 2
        this.source = source
        this.payload = payload
        // The flag holds only when a payload is present.
        this.flag = payload != null && flag
        this.position = position
    }

    constructor(ids: LongArray, views: Array<RemoteViews>) {
        this.kind = 3
        this.source = ids
        this.payload = views
        this.flag = false
        this.position = 1
        // Sizes are compared first, so each id pairs with the view at the same position.
        if (ids.size != views.size) {
            throw IllegalArgumentException("RemoteCollectionItems has different number of ids and views")
        }
        val list = ArrayList<Int>(views.size)
        for (i in views.indices) {
            list.add(Integer.valueOf(views[i].getLayoutId()))
        }
        // With one view type, every view must share a layout id; an empty array passes.
        val size = list.distinct().size
        if (size > 1) {
            val c = j0_2.l("View type count is set to 1, but the collection contains ", size, " different layout ids")
            throw IllegalArgumentException(c.toString())
        }
    }

    constructor(manager: BackStackManager) {
        this.kind = 5
        this.source = ArrayList<Any?>()
        // -1 means no position, and toString then leaves out " #".
        this.position = -1
        this.payload = manager
    }

    constructor(context: Context, host: GestureHost) {
        this.kind = 4
        this.source = host
        this.position = 0
        // The gesture listener is bound to this instance.
        this.payload = GestureDetector(context, GestureListener(this))
    }

    /* Reads the id count, the ids, the views, then the flag and the position */
    constructor(parcel: Parcel) {
        this.kind = 3
        // Fields are read in writing order: count, ids, views, flag, position. A negative count
        // fails when the id array is made.
        val count = parcel.readInt()
        val ids = LongArray(count)
        this.source = ids
        parcel.readLongArray(ids)
        val views = arrayOfNulls<RemoteViews>(count)
        parcel.readTypedArray(views, RemoteViews.CREATOR)
        val length: Int = views.size
        var i = 0
        while (i < length) {
            // Any null view rejects the whole parcel.
            if (views[i] == null) {
                throw IllegalArgumentException("null element found in " + views + ".")
            }
            ++i
        }
        this.payload = views
        // Only 1 reads as true; any other value reads as false.
        this.flag = parcel.readInt() == 1
        this.position = parcel.readInt()
    }

    fun build(): Transition {
        // The source must be set; this builder becomes the new call's source, and its payload,
        // flag and position are passed on.
        Checks.require("execute parameter required", this.source != null)
        return Transition(
            this,
            this.payload as Array<com.google.android.gms.common.c_2>?,
            this.flag,
            this.position,
        )
    }

    override fun toString(): String =
        when (this.kind) {
            5 ->
                StringBuilder(128).apply {
                    append("BackStackEntry{")
                    // Identity hash in hex, e.g. "BackStackEntry{1a2b3c #2}".
                    append(Integer.toHexString(System.identityHashCode(this@Transition)))
                    if (position >= 0) {
                        append(" #")
                        append(position)
                    }
                    append("}")
                }.toString()
            else -> super.toString()
        }

    companion object {
        /* A builder with the flag set and position 0 */
        fun obtain(): Transition {
            val m = Transition()
            m.flag = true
            m.position = 0
            return m
        }
    }
}
