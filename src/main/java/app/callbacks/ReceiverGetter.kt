/*
 * Provides a property-reference getter over a fixed receiver. Mode 0 reads the receiver's value
 * through b1_2, and any other mode returns its simple class name; invoke delegates to get.
 */
package app.callbacks

import a0.b1_2
import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KCallable

class ReceiverGetter(arity: Int, @JvmField val mode: Int, owner: Class<*>, receiver: Any?, name: String, signature: String) : PropertyReference0(receiver, owner, name, signature, arity) {
    public override fun computeReflected(): KCallable<*> {
        return Reflection.property0(this)
    }

    override fun get(): Any? = when (mode) {
        0 -> (receiver as b1_2<*>).value
        else -> receiver.javaClass.simpleName
    }

    override fun invoke(): Any? = get()
}
