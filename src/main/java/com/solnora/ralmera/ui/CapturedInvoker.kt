/*
 * Stores the arguments of one of two deferred actions in six untyped slots, so one class can serve
 * as the callback for both. Each secondary constructor fixes kind and the slot order, and invoke
 * casts the slots back in that order before running the matching body.
 */
package com.solnora.ralmera.ui

import a0.b0_2
import a0.d0_2
import android.content.Context
import l.y0_2
import n0.a_2
import n0.e_2
import n0.f_2
import n0.j_2
import Z3.t_2

/**
 * A callback that holds every value it needs. [kind] picks which of the two bodies [invoke] runs.
 */
class CapturedInvoker private constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val text: Any?,
    @JvmField val context: Any?,
    @JvmField val extras: Any?,
) : P3.a_2 {
    /**
     * Here lastError goes into the text slot and context into the context slot.
     */
    constructor(
        baseUrl: t_2,
        page: d0_2,
        loading: d0_2,
        context: Context,
        lastError: d0_2,
        retriesAfter: b0_2,
    ) : this(0, baseUrl, page, loading, lastError, context, retriesAfter)

    constructor(
        target: a_2,
        step: j_2,
        task: f_2,
        context: String?,
        videoSession: Any?,
        videoSource: Array<Any?>,
    ) : this(1, target, step, task, context, videoSession, videoSource)

    override fun invoke(): Any? {
        return when (kind) {
            0 -> startCutOut(
                baseUrl = target as t_2,
                page = firstArg as d0_2,
                loading = secondArg as d0_2,
                context = context as Context,
                lastError = text as d0_2,
                retriesAfter = extras as b0_2,
            )
            else -> {
                val target = target as a_2
                val step = firstArg as j_2
                val task = secondArg as f_2
                // This is what the second constructor received as videoSession, while text holds
                // its context string, because that constructor puts them in those slots.
                val context = context
                val videoSession = text as String?
                val videoSource = extras as Array<Any?>
                var changed = false
                // Task is compared by identity: a distinct but equal task still counts as changed.
                // The string below is compared by content.
                if (target.l !== task) {
                    target.l = task
                    changed = true
                }
                if (target.m != videoSession) {
                    target.m = videoSession
                    changed = true
                }
                // These three fields are overwritten on every call but never set changed, so they
                // alone never trigger the reset below.
                target.k = step
                target.n = context
                target.o = videoSource
                // A changed registry or key invalidates the current entry, so it is dropped and registered again.
                val negotiatorController: e_2? = target.p
                if (negotiatorController != null && changed) {
                    (negotiatorController as y0_2).n()
                    // Cleared before a() runs, so a() sees p as null.
                    target.p = null
                    target.a()
                }
                Unit
            }
        }
    }
}
