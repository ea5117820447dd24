/*
 * Packs many unrelated zero-argument actions into one callable. Each instance holds two untyped
 * operands and an integer kind, and invoke branches on kind. The branch casts the operands to the
 * types it expects, then either does the work inline or hands them to a helper. A kind paired with
 * operands of the wrong types fails only when invoked, with a ClassCastException. Branches return
 * Unit, true, an Int, a wrapped packed value, a match result or null, or whatever the called
 * helper returns.
 */
@file:Suppress("UNCHECKED_CAST")

package app.callbacks

import C.O_2
import C.l_2
import C.o_2

import D.U

import E1.m0_2

import I.E0_2
import I.X_2

import T.o0_2
import T.v0_2

import W.Y3_2
import W.t2_2
import W.u2

import a0.I0_2
import a0.b1_2
import a0.d0_2
import a0.x0_2

import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import android.view.textclassifier.TextClassification

import com.solnora.ralmera.HomeActions
import com.solnora.ralmera.MainActivity
import com.solnora.ralmera.library.StickerLibrary
import com.solnora.ralmera.model.Project
import com.solnora.ralmera.model.ProjectType
import com.solnora.ralmera.render.CropShape
import com.solnora.ralmera.ui.Tool
import com.solnora.ralmera.ui.applyStickers
import com.solnora.ralmera.ui.dismissOverlay
import com.solnora.ralmera.ui.handleContextState
import com.solnora.ralmera.ui.launchWithContext
import com.solnora.ralmera.ui.openProject
import com.solnora.ralmera.ui.selectCropShape
import com.solnora.ralmera.ui.selectProjectType
import com.solnora.ralmera.ui.selectSticker
import com.solnora.ralmera.ui.selectTool
import com.solnora.ralmera.ui.submitText
import com.solnora.ralmera.ui.updateText

import java.util.regex.Matcher

import kotlin.jvm.internal.Ref

// Zero-argument callback whose action is picked by [kind] and works on [first] and [second].
class DispatchLambda(@JvmField val first: Any?, @JvmField val second: Any?, @JvmField val kind: Int) : () -> Any? {
    /**
     * Builds kind 7 from a scope and a one-argument block; the block becomes second and is only
     * wrapped into a job and launched when invoke runs.
     */
    constructor(scope: Z3.t_2, block: (Any?) -> Any?) : this(scope, block as H3.i, 7)

    /**
     * Any kind without its own branch falls to the else branch, which expects a node and a layout
     * scope.
     */
    override operator fun invoke(): Any? = when (kind) {
        28 -> {
            (first as b4.g_2).n(second)
            Unit
        }
        23 -> {
            val text = first as String
            updateText(second as d0_2<Any?>, text)
        }
        9 -> {
            val sheetState = first as t2_2
            val target = u2.PartiallyExpanded
            // A job is built and launched only when the sheet state's guard c accepts
            // PartiallyExpanded as a target, yet the branch returns true either way.
            if (sheetState.c.invoke(target) as Boolean) {
                val job = W.O_2(sheetState, null)
                Z3.v_2.p(second as Z3.t_2, null, job, 3)
            }
            true
        }
        7 -> {
            val block = second as H3.i
            // Uses the block stored by the secondary constructor, wraps it with v0_2 and launches
            // it on the scope held in first.
            val job = v0_2(block as (Any?) -> Any?, null)
            Z3.v_2.p(first as Z3.t_2, null, job, 1)
            Unit
        }
        // Builds a key snapshot for the nearest range, clipped to the last item index, and hands
        // it with the item provider to o_2 on the state.
        0 -> {
            val itemProvider = (first as a0.y_2<*>).value as l_2
            val state = second as O_2
            val nearestRange: U3.c_2 = (state.d.e as D.E_2).value as U3.e_2
            val keyIndexMap = U()
            val intervals = itemProvider.b
            val start = nearestRange.k
            // A negative start is reported through z.b_2.c before any array is sized.
            if (start < 0) {
                z.b_2.c("negative nearestRange.first")
            }
            val lastIndex = intervals.k - 1
            // Example: range 5..20 over 12 items gives end = min(20, 11) = 11, so keys for indices
            // 5..11 are collected into an array of size 7.
            val end = Math.min(nearestRange.l, lastIndex)
            // An empty clip, such as range 15..20 over 12 items giving end 11, stores an empty
            // array, offset 0 and the map o.K_2.a.
            if (end < start) {
                keyIndexMap.l_3 = o.K_2.a
                keyIndexMap.m = arrayOfNulls<Any>(0)
                keyIndexMap.k = 0
            } else {
                val size = end - start + 1
                keyIndexMap.m = arrayOfNulls<Any>(size)
                // keyIndexMap.k stores start, so the key for index i goes to array slot i - start.
                keyIndexMap.k = start
                val map = o.B_2(size)
                if (start < 0 || start >= intervals.k) {
                    z.b_2.e(D.q_2.p("Index ", start, ", size ").append(intervals.k).toString())
                }
                if (end < 0 || end >= intervals.k) {
                    z.b_2.e(D.q_2.p("Index ", end, ", size ").append(intervals.k).toString())
                }
                if (end < start) {
                    z.b_2.a("toIndex (" + end + ") should be not smaller than fromIndex (" + start + ")")
                }
                val content = intervals.l_3 as b0.e_2
                // D.m_2.e finds the interval holding start. The loop then walks consecutive
                // intervals, each covering interval.b items from interval.a, until one begins past
                // end.
                var intervalIndex = D.m_2.e(start, content)
                var intervalStart = (content.k[intervalIndex] as D.i).a
                // Record a key for every index of the nearest range, interval by interval
                while (intervalStart <= end) {
                    val interval = content.k[intervalIndex] as D.i
                    val item = interval.c
                    val startIndex = interval.a
                    var index = Math.max(start, startIndex)
                    // Example: an interval starting at 8 with 4 items, and end 9, yields indices
                    // max(start, 8) through min(9, 11) = 9.
                    val last = Math.min(end, interval.b + startIndex - 1)
                    if (index <= last) {
                        while (true) {
                            // The key factory receives the index relative to its interval. When
                            // the item has no factory, the key comes from D.g_2 applied to the
                            // global index.
                            val keyFactory = item.l as ((Int) -> Any?)?
                            val key = keyFactory?.invoke(index - startIndex) ?: D.g_2(index)
                            map.g(index, key)
                            (keyIndexMap.m as Array<Any?>)[index - keyIndexMap.k] = key
                            if (index == last) {
                                break
                            }
                            index++
                        }
                    }
                    intervalStart += interval.b
                    intervalIndex++
                }
                keyIndexMap.l_3 = map
            }
            o_2(state, itemProvider, keyIndexMap)
        }
        22 -> submitText(first as (String) -> Unit, second as String)
        1 -> {
            val bucketIndex = B3.u_2.k
            val st = second as n0.d_2
            val root = first as n0.f_2
            D.T_2(root, bucketIndex, st)
        }
        6 -> {
            val classification = second as TextClassification
            val text = classification.text
            // The request code is the hash of the classified text, or 0 when there is no text.
            // FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code take
            // the new intent's extras.
            val requestCode = text?.hashCode() ?: 0
            val intent: Intent? = classification.intent
            val pendingIntent = PendingIntent.getActivity(
                first as Context,
                requestCode,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            // On API 34 and later the intent is sent with basic ActivityOptions passed through
            // m0_2.e, and a CanceledException is only logged. On older versions it is sent without
            // options, so the exception propagates.
            if (Build.VERSION.SDK_INT >= 34) {
                try {
                    pendingIntent.send(m0_2.e(ActivityOptions.makeBasic()).toBundle())
                } catch (e: PendingIntent.CanceledException) {
                    Log.e("TextClassification", "error sending pendingIntent: $pendingIntent error: $e")
                }
            } else {
                pendingIntent.send()
            }
            Unit
        }
        2 -> {
            val incoming = first as g1.u_2
            val state = second as d0_2<Any?>
            val curr = state.value as g1.u_2
            // The state is written only when incoming differs from the current value in field b
            // (compared by b1.O_2.b) or in field c; when both match, no write happens.
            if (!(b1.O_2.b(incoming.b, curr.b) && incoming.c == curr.c)) {
                state.value = incoming
            }
            Unit
        }
        4 -> {
            // The size comes from the supplier in second and is mapped through first's p0. The
            // result goes through b3.b_2.S to n1.j_2.
            val size = (second as () -> Any?).invoke() as O0.u_2
            val opName = (first as P.f_2).p0(size)
            n1.j_2(b3.b_2.S(opName))
        }
        27 -> {
            val composer = (first as p0.d_2).k
            val table = composer.c
            val reader = table.g()
            var found: p0.j_2? = null
            // Find the group whose node or one of whose slots holds [second]
            try {
                var group = 0
                search@ while (group < table.l) {
                    if (reader.l(group)) {
                        val node = reader.n(group)
                        if (node === second || (node as? I0_2)?.a() === second) {
                            found = p0.j_2(group, null)
                            break@search
                        }
                    }
                    val groups = reader.b
                    val slotStart = d0.j_2.b(groups, group)
                    val next = group + 1
                    // Slots are stored five ints per group. The slot count is the value at
                    // next*5+4, or reader.e for the last group, minus this group's slot start.
                    val slotCount = (if (next < reader.c) groups[next * 5 + 4] else reader.e) - slotStart
                    for (slot in 0 until slotCount) {
                        val value = reader.h(group, slot)
                        if (value === second || (value as? I0_2)?.a() === second) {
                            found = p0.j_2(group, slot)
                            break@search
                        }
                    }
                    group = next
                }
            } finally {
                // reader.c() runs in finally, so it is called even when the scan throws.
                reader.c()
            }

            // On a match, a second reader builds the path to the found group and slot, and
            // B3.m_2.q0 combines it with composer.I(). Without a match, B3.t_2.k is used.
            val result: List<*> = if (found != null) {
                val pathReader = table.g()
                val path = try {
                    b3.d_2.Y(pathReader, found.a, found.b)
                } finally {
                    pathReader.c()
                }
                B3.m_2.q0(path, composer.I())
            } else B3.t_2.k

            p0.a_2(result, composer.C)
        }
        26 -> selectCropShape(first as CropShape, second as d0_2<Any?>)
        19 -> openProject(first as HomeActions, second as Project)
        18 -> selectProjectType(first as ProjectType, second as d0_2<Any?>)
        24 -> dismissOverlay(first as () -> Unit, second as d0_2<Any?>)
        20 -> handleContextState(first as Context, second as d0_2<Any?>)
        3 -> {
            val y = second as () -> Any?
            val x = first as Ref.ObjectRef<Any?>
            // The supplier's result is stored in the shared ObjectRef, so the caller reads it
            // after invoke returns.
            val fillModifier = y.invoke()
            x.element = fillModifier
            Unit
        }
        25 -> applyStickers(first as o0.q_2, second as List<Nothing>)
        15 -> MainActivity.updatePreferences(first as SharedPreferences, second as d0_2<Any?>)
        8 -> {
            val size = ((second as d0_2<*>).value as n1.l_2).a
            val manager = first as T.m0_2
            val position = manager.i()
            // Every missing piece below (no position, empty text, no handle, no layout) leaves
            // result at this initial constant.
            var result = 9205357640488583168L
            if (position != null) {
                val text = manager.m()
                if (text != null && text.b.length != 0) {
                    val handle = manager.q.value as I.L_2?
                    val handleKind = if (handle == null) -1 else o0_2.`$SwitchMap$I$L_2`[handle.ordinal]
                    if (handleKind != -1) {
                        val selectionEdge = if (handleKind != 1 && handleKind != 2) {
                            if (handleKind != 3) {
                                throw A3.d_2()
                            }
                            manager.n().b and 0xffffffffL
                        } else {
                            manager.n().b shr 32
                        }
                        val offset = selectionEdge.toInt()
                        val layout: X_2? = manager.d
                        if (layout != null) {
                            val layoutResult: E0_2? = layout.d()
                            if (layoutResult != null) {
                                val currentLayout: X_2? = manager.d
                                if (currentLayout != null) {
                                    val visibleText = currentLayout.a.a
                                    if (visibleText != null) {
                                        // The offset is mapped through manager.b.b and clamped to
                                        // 0 through the visible text length before its line is
                                        // looked up.
                                        val transformedOffset = a.a_2.l(manager.b.b(offset), 0, visibleText.b.length)
                                        val x = Float.fromBits((layoutResult.d(position.a) shr 32).toInt())
                                        val textLayout = layoutResult.a
                                        val paragraph = textLayout.b
                                        val line = paragraph.d(transformedOffset)
                                        val lineStart = textLayout.d(line)
                                        val lineEnd = textLayout.e(line)
                                        // x is clamped between the line's two bounds from
                                        // textLayout.d and textLayout.e, whichever of the two is
                                        // smaller.
                                        val clampedX = a.a_2.k(x, Math.min(lineStart, lineEnd), Math.max(lineStart, lineEnd))
                                        // The clamped point is used when n1.l_2.a(size, 0L) holds,
                                        // or when clamping moved x by at most half the width in
                                        // size's high 32 bits. For example, a width of 40
                                        // tolerates a shift of 20.
                                        if (n1.l_2.a(size, 0L) || !(Math.abs(x - clampedX) > (size shr 32).toInt() / 2)) {
                                            val top = paragraph.f(line)
                                            // y is the midpoint of the line's top (paragraph.f)
                                            // and bottom (paragraph.b); for example, 100 and 140
                                            // give 120.
                                            val centerY = (paragraph.b(line) - top) / 2 + top
                                            // Packs the float bits into one Long, with x in the
                                            // high 32 bits and y in the low 32 bits.
                                            result = (clampedX.toRawBits().toLong() shl 32) or
                                                (centerY.toRawBits().toLong() and 0xffffffffL)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            w0.b_2(result)
        }
        21 -> selectSticker(first as (StickerLibrary.Item) -> Unit, second as StickerLibrary.Item)
        16 -> selectTool(first as (Tool) -> Unit, second as Tool)
        17 -> launchWithContext(first as Z3.t_2, second as Context)
        12 -> {
            val found: Matcher = (first as X3.g_2).k.matcher(second as String)
            // The search starts at index 0 of the whole string; on a hit the matcher is wrapped by
            // X3.e_2, otherwise the result is null.
            if (found.find(0)) X3.e_2(found, second as String) else null
        }
        5 -> {
            (first as L.d_2).d.invoke(second as L.g_2)
            Unit
        }
        14 -> {
            val h = first as o.H_2
            val ctrl = h.b
            val words = h.a
            // The scan stops at the second-to-last word; with fewer than two words, nothing is
            // visited.
            val wordOffset = words.size - 2
            if (wordOffset < 0) {
                Unit
            } else {
                // Visit every occupied slot of the map
                for (i in 0..wordOffset) {
                    var word = words[i]
                    val inverted = word.inv()
                    val bit7 = inverted shl 7 and word
                    // len is 8 for every earlier word. When i == wordOffset, (0).inv() is -1, and
                    // -1 ushr 31 is 1, so len becomes 7.
                    val len = 8 - ((i - wordOffset).inv() ushr 31)

                    // A word is skipped when every one of its bytes has the top bit set and the
                    // lowest bit clear. Otherwise each byte below 128 marks an occupied slot,
                    // whose entry at ctrl[i*8+j] is passed to second's z.
                    if ((bit7 and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                        for (j in 0 until len) {
                            if ((word and 255L) < 128L) {
                                val e = ctrl[(i shl 3) + j]
                                (second as a0.p_2).z(e)
                            }
                            word = word shr 8
                        }
                        // After a processed word with fewer than 8 slots (the last one), the loop
                        // ends.
                        if (len != 8) break
                    }
                    if (i == wordOffset) break
                }
                Unit
            }
        }
        13 -> {
            // second runs only while the counter in first's l reads 0.
            if (((first as C0.b_2).l as k0.a_2).get() == 0) {
                (second as x0_2).invoke()
            }
            Unit
        }
        10 -> {
            val a: b1_2<*> = first as d0_2<*>
            val b: b1_2<*> = second as d0_2<*>

            // Returns 0 when either value is missing. Otherwise the point in b is compared with
            // a's c(0L), each unpacked into high and low float halves. The result is 1 or 3 when
            // b's high half is not greater (low smaller or not), and 2 or 4 otherwise. For
            // example, b = (5, 2) against (10, 8) gives 1.
            if (a.value == null || b.value == null) 0 else {
                val s1 = (a.value as O0.u_2).c(0L)
                val s2 = b.value
                val d1 = (s2 as w0.b_2).a
                val yp = Float.fromBits((d1 shr 0x20).toInt())
                val s13 = Float.fromBits((s1 shr 0x20).toInt())

                if (yp <= s13) {
                    val xp = Float.fromBits((d1 and 4294967295L).toInt())
                    val xc = Float.fromBits((s1 and 4294967295L).toInt())
                    if (xp < xc) 1 else 3
                } else {
                    val xp2 = Float.fromBits((d1 and 4294967295L).toInt())
                    val xc2 = Float.fromBits((s1 and 4294967295L).toInt())
                    if (xp2 < xc2) 2 else 4
                }
            }
        }
        11 -> {
            val sheetState = second as Y3_2
            val job = X.i(sheetState, null)
            // Unlike kind 9, no guard is checked here: the X.i job is always launched and true is
            // returned.
            Z3.v_2.p(first as Z3.t_2, null, job, 3)
            true
        }
        else -> {
            val node = first as t.z_2
            val shape = node.z
            val scope = second as Q0.J_2
            // Recomputes node.E from its shape z, using scope.k.f(), the layout direction and the
            // scope itself.
            node.E = shape.b(scope.k.f(), scope.layoutDirection, scope)
            Unit
        }
    }
}
