package mapentry.collections

import kotlin.collections.AbstractMutableSet

/**
 * Routes contains and remove through overridable entry hooks, so subclasses can change them
 * without overriding the final members.
 */
public abstract class MapEntrySet<K, V> : AbstractMutableSet<Map.Entry<K, V>>() {
    final override fun contains(element: Map.Entry<K, V>): Boolean {
        return containsEntry(element)
    }

    public fun containsEntry(element: Map.Entry<K, V>): Boolean {
        return matchesEntry(element)
    }

    /**
     * Checks if a given key-value tuple matches an entry in this map.
     *
     * This check is used to implement [contains] through [containsEntry].
     *
     * @return `true` if [entry] matches an entry in this map, `false` otherwise.
     */
    public abstract fun matchesEntry(entry: Map.Entry<K, V>): Boolean


    /**
     * Defaults to the base removal; subclasses may replace this instead of remove, which is final.
     */
    public open fun removeEntry(entry: Map.Entry<K, V>): Boolean {
        return super.remove(entry)
    }

    final override fun remove(element: Map.Entry<K, V>): Boolean {
        return removeEntry(element)
    }


}
