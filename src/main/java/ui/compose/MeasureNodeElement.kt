/*
 * Element that creates and updates MeasureNode, copying in the key, the measure action and a fixed
 * vertical orientation. An update with a different key resets measured and calls node.o().
 * Equality compares the key with equals and the action by identity, and the hash mixes both with
 * the orientation.
 */
package ui.compose

import Q0.a0_2
import Q0.o
import R.s_2
import w.I_2
import w.b1_2

internal class MeasureNodeElement<T>(
    val key: s_2,
    val action: (n1.l_2, n1.a_2) -> Pair<I_2, Any?>
) : a0_2<MeasureNode>() {

    override fun d(): MeasureNode {
        val node = MeasureNode()
        node.state = key
        node.measureBlock = action
        node.orientation = b1_2.Vertical
        return node
    }

    override fun f(node: MeasureNode) {
        val hasChanged = node.state != key

        node.state = key
        node.measureBlock = action
        node.orientation = b1_2.Vertical

        if (hasChanged) {
            node.measured = false
            // The reset makes the next measure rerun the action for the new key.
            node.o()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is MeasureNodeElement<*> &&
                key == other.key &&
                action === other.action
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + action.hashCode()
        result = 31 * result + b1_2.Vertical.hashCode()
        return result
    }
}
