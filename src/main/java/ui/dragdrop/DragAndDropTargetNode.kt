package ui.dragdrop

import checks.Preconditions
import androidx.compose.ui.Modifier
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.DragAndDropTarget
import nodes.LayoutNodes
import androidx.compose.ui.modifier.ModifierLocalConsumer
import nodes.TraversableNodes
import androidx.compose.ui.node.TraversableNode.Companion.TraverseDescendantsAction

/**
 * A node that dispatches drag and drop events either to the target obtained from
 * [targetProvider] or to an interested descendant node.
 *
 * The [DragAndDropTargetNode] will:
 * - Get and cache the target from [targetProvider] at the beginning of every drag and drop
 *   session when [initializeTargets] is called.
 * - Dispatch events to its own target or to the [current] descendant.
 * - Register with the owner's drag and drop manager when a target was obtained.
 * - Clear the cached targets once the drag and drop session ends.
 */
internal class DragAndDropTargetNode(
    private val targetProvider: (DragAndDropEvent) -> DragAndDropTarget?
) : Modifier.Node(), ModifierLocalConsumer, DragAndDropTargetModifier {

    /**
     * The descendant node that currently receives the events of the ongoing drag, if any.
     */
    private var current: DragAndDropTargetModifier? = null

    /**
     * The target obtained by invoking [targetProvider] for the current session.
     * Reset to null in [onReset] and when the session ends.
     */
    private var selfTarget: DragAndDropTarget? = null

    /**
     * The value returned from [getProvidedValues].
     */
    private val providedValue: Any = Uninitialized

    override fun onStarted(event: DragAndDropEvent) {
        // The node's own target takes precedence; the current descendant gets the event only when
        // no own target was obtained.
        selfTarget?.onStarted(event) ?: current?.onStarted(event)
    }

    override fun onEntered(event: DragAndDropEvent) {
        val oldCurrent = current

        // Keep the current descendant while it still accepts the event, else look for another one
        val newCurrent: DragAndDropTargetModifier? =
            if (oldCurrent != null &&
                oldCurrent.shouldStartDragAndDrop(DragAndDropEventMapper.map(event))) {
                oldCurrent
            } else {
                var firstDescendant: ModifierLocalConsumer? = null
                // A detached node searches no descendants, so the new current descendant becomes
                // null.
                if (node.isAttached) {
                    // The first descendant in traversal order that the manager marks as interested
                    // and that accepts the event wins; the traversal stops there.
                    TraversableNodes.traverseDescendants(this) { node ->
                        if (LayoutNodes.requireOwner(this).dragAndDropManager.isInterested(node) &&
                            node.shouldStartDragAndDrop(DragAndDropEventMapper.map(event))) {
                            firstDescendant = node
                            TraverseDescendantsAction.CancelTraversal
                        } else {
                            TraverseDescendantsAction.ContinueTraversal
                        }
                    }
                }
                firstDescendant as DragAndDropTargetModifier?
            }

        // Moving into a descendant exits this node's own target. Leaving every descendant enters
        // the own target again. Switching descendants enters the new one before exiting the old
        // one.
        if (newCurrent != null && oldCurrent == null) {
            newCurrent.sendEnteredEventToAllDescendants(event)
            selfTarget?.onExited(event)
        } else if (newCurrent == null && oldCurrent != null) {
            selfTarget?.sendEnteredEventToAllDescendants(event)
            oldCurrent.onExited(event)
        } else if (newCurrent != oldCurrent) {
            newCurrent?.sendEnteredEventToAllDescendants(event)
            oldCurrent?.onExited(event)
        } else if (newCurrent != null) {
            newCurrent.onEntered(event)
        } else {
            selfTarget?.onEntered(event)
        }

        // Current is updated only after the events are sent, so the old descendant can still
        // receive its exit.
        current = newCurrent
    }

    override fun onMoved(event: DragAndDropEvent) {
        current?.onMoved(event) ?: selfTarget?.onMoved(event)
    }

    /**
     * Tries to get the target from the [targetProvider] so that future drag and drop events
     * can be dispatched to the right callback. Returns true if any node visited by the
     * traversal acquired a valid target.
     */
    fun initializeTargets(event: DragAndDropEvent): Boolean {
        var hasAtLeastOneResource = false

        traverseTargets(this) { node ->
            val delayTraversal = !node.isAttached

            if (delayTraversal) {
                TraverseDescendantsAction.SkipSubtreeAndContinueTraversal
            } else {
                // The own target must have been cleared by onEnded or onReset before a new session
                // starts, otherwise this fails.
                if (node.selfTarget != null) {
                    Preconditions.fail(
                        "DragAndDropTarget self reference must be null at the start of " +
                            "a drag and drop session"
                    )
                }
                node.selfTarget = node.targetProvider(event)
                val hasSelfResource = node.selfTarget != null

                if (hasSelfResource) {
                    // Only nodes that obtained a target register with the manager.
                    LayoutNodes.requireOwner(this).dragAndDropManager.register(node)
                }

                // true if this branch hasSelfResource or hasAtLeastOneResource
                hasAtLeastOneResource = hasAtLeastOneResource || hasSelfResource
                TraverseDescendantsAction.ContinueTraversal
            }
        }
        return hasAtLeastOneResource
    }

    override fun onExited(event: DragAndDropEvent) {
        selfTarget?.onExited(event)
        // Both the own target and the descendant get the exit. Clearing current makes the next
        // onEntered start a new search.
        current?.onExited(event)
        current = null
    }

    override fun onEnded(event: DragAndDropEvent) {
        // Every attached node gets its state cleared, so the check in initializeTargets passes for
        // the next session.
        traverseTargets(this) { node ->
            val delayTraversal = !node.node.isAttached

            if (delayTraversal) {
                TraverseDescendantsAction.SkipSubtreeAndContinueTraversal
            } else {
                node.selfTarget?.onEnded(event)
                node.selfTarget = null
                node.current = null
                TraverseDescendantsAction.ContinueTraversal
            }
        }
    }

    override fun onDrop(event: DragAndDropEvent): Boolean {
        // Unlike the other events, a drop goes to the descendant first and then to the own target.
        // It returns false when neither exists.
        return current?.onDrop(event) ?: selfTarget?.onDrop(event) ?: false
    }

    override fun onReset() {
        selfTarget = null
        current = null
    }

    override fun getProvidedValues(): Any {
        return providedValue
    }

    companion object {
        private object Uninitialized
    }
}
