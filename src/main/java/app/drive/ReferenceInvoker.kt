package app.drive

import b1.*
import android.os.Build
import android.os.SystemClock
import android.view.View
import app.ui2.CedolaState

/**
 * kind selects the body, and receiver is cast to the type of that body.
 */
class ReferenceInvoker(
  arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, val kind: Int
) : kotlin.jvm.internal.k(arity, flags, owner, receiver, name, signature), Function0<Any?> {
  override fun invoke(): Any? {
    return when (kind) {
      0 -> {
        (receiver as CedolaState).ready = true; true
      }
      // The code moves to cedolaNote only when it is ready and non-empty. Code and ready reset
      // either way.
      1 -> {
        val s: CedolaState = receiver as CedolaState
        if (s.ready && s.cedolaCode.length > 0) {
          s.cedolaNote = s.cedolaCode; s.lastUpdate = s.clock()
        }
        s.cedolaCode = ""; s.ready = false; false
      }
      // Converts nanoseconds to milliseconds as a Double, so 2500000 ns gives 2.5.
      2 -> SystemClock.elapsedRealtimeNanos() / 1e6
      3 -> (receiver as q0.d_2).T()
      4 -> {
        // h runs only on API 30+. Below API 29 the result is null.
        var view = receiver as View; if (Build.VERSION.SDK_INT >= 30) b4.b_2.h(view)
        if (Build.VERSION.SDK_INT < 29) null
        else a4.c_2.c(view)?.let { s0.k(it, view) }
      }
      5 -> w1.b0_2.b1((receiver as v.n0_2).y)
      6 -> {
        val manager = receiver as w1.i_2
        val targetNodes = manager.c
        val eventNodes = manager.d
        val owner = manager.a
        val activeNode = owner.g()
        // With no active node, every tracked node becomes Inactive.
        if (activeNode == null) {
          // Visits every element of the open-addressing set: a metadata byte below 0x80 marks a full slot
          val elements = eventNodes.b
          val metadata = eventNodes.a
          val lastIndex = metadata.size - 2
          if (lastIndex >= 0) {
            var group = 0
            while (true) {
              var slot = metadata[group]
              // A group is scanned unless all eight of its bytes hold the empty marker.
              if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                // count is 8 for every group before lastIndex and 7 for the last one. With group 2
                // and lastIndex 2, the inverted difference is -1, so count is 8 - 1 = 7.
                val count = 8 - ((group - lastIndex).inv() ushr 31)
                for (j in 0 until count) {
                  if ((slot and 0xffL) < 128L) {
                    (elements[(group shl 3) + j] as w1.g_2).w(w1.z_2.Inactive)
                  }
                  slot = slot shr 8
                }
                // Only the last group has fewer than 8 slots, so this ends the scan after it.
                if (count != 8) {
                  break
                }
              }
              if (group == lastIndex) {
                break
              }
              group++
            }
          }
        } else if (activeNode.q_3) {
          if (targetNodes.c(activeNode)) {
            activeNode.Z0()
          }
          val activeState = activeNode.Y0()
          if (!activeNode.d.q_3) {
            p2.a_2.b("visitAncestors called on an unattached node")
          }
          var node: r1.n_2? = activeNode.d
          var layoutNode: s2.f0_2? = s2.l_2.x(activeNode)
          var targetCount = 0
          // This walks up the ancestors. Nodes met before the second node carrying the 0x400 bit
          // take activeState, and later ones take ActiveParent.
          while (layoutNode != null) {
            if ((layoutNode.I.f.g and 0x1400) != 0) {
              while (node != null) {
                val kindSet = node.f
                if ((kindSet and 0x1400) != 0) {
                  if ((kindSet and 0x400) != 0) {
                    targetCount++
                  }
                  if (node is w1.g_2 && eventNodes.c(node)) {
                    if (targetCount <= 1) {
                      node.w(activeState)
                    } else {
                      node.w(w1.z_2.ActiveParent)
                    }
                    // Removing handled nodes means the sweep below marks only the rest Inactive.
                    eventNodes.l(node)
                  }
                }
                node = node.h
              }
            }
            layoutNode = layoutNode.w()
            node = layoutNode?.I?.e
          }
          // Visits every element of the open-addressing set: a metadata byte below 0x80 marks a full slot
          val elements = eventNodes.b
          val metadata = eventNodes.a
          val lastIndex = metadata.size - 2
          if (lastIndex >= 0) {
            var group = 0
            while (true) {
              var slot = metadata[group]
              if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                val count = 8 - ((group - lastIndex).inv() ushr 31)
                for (j in 0 until count) {
                  if ((slot and 0xffL) < 128L) {
                    (elements[(group shl 3) + j] as w1.g_2).w(w1.z_2.Inactive)
                  }
                  slot = slot shr 8
                }
                if (count != 8) {
                  break
                }
              }
              if (group == lastIndex) {
                break
              }
              group++
            }
          }
        }
        if (owner.g() == null || owner.c.Y0() == w1.z_2.Inactive) {
          owner.d()
        }
        // Both sets are emptied and e is cleared, so the next pass starts fresh.
        targetNodes.b()
        eventNodes.b()
        manager.e = false
        Unit
      }
      else -> {
        val s = receiver as y5.r_2
        u9.b0_2.i(
          s.a ?: throw UninitializedPropertyAccessException("lateinit property coroutineScope has not been initialized"),
          null
        )
        s.f()
        (s.d ?: throw UninitializedPropertyAccessException("lateinit property connectionManager has not been initialized"))
          .f.close()
      }
    }
  }
}
