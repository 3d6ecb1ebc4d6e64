/*
 * Keeps named caches in a ReadIDSession's internal state, where each cacheKey entry is a HashMap
 * from query strings to values. cacheValue, getCachedValue and hasCachedValue all go through
 * getCachedMap, which creates and stores the map on first use. getInternalState and
 * setInternalState read and write raw entries directly.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

object ReadIDSessionInternalStateProxy {

	@Suppress("UNCHECKED_CAST")
	private fun <K: Serializable, V: Serializable?> getCachedMap(session: ReadIDSession, cacheKey: String): HashMap<K, V> {
		val map: HashMap<K, V>? = getInternalState(session, cacheKey) as? HashMap<K, V>
		if (map != null) {
			return map
		}

		val newMap = HashMap<K, V>()
		setInternalState(session, cacheKey, newMap)
		return newMap
	}

	/**
	 * Null values are accepted. Putting a value under an existing queryKey overwrites the earlier
	 * one.
	 */
	fun <V : Serializable?> cacheValue(readIDSession: ReadIDSession, cacheKey: String, queryKey: String, value: V) {
		getCachedMap<String, V>(readIDSession, cacheKey)[queryKey] = value
	}

	@Suppress("UNCHECKED_CAST")
	fun <V: Serializable> getCachedValue(readIDSession: ReadIDSession, cacheKey: String, queryKey: String): V? {
		return getCachedMap<String, V>(readIDSession, cacheKey)[queryKey]
	}

	@Suppress("UNCHECKED_CAST")
	fun getInternalState(readIDSession: ReadIDSession, key: String): Serializable? {
		// A stored value that is not Serializable makes this cast throw ClassCastException.
		return readIDSession.internalState[key] as Serializable?
	}

	/**
	 * This check can also create an empty map under cacheKey as a side effect.
	 */
	fun hasCachedValue(readIDSession: ReadIDSession, cacheKey: String, queryKey: String): Boolean {
		return getCachedMap<String, Serializable>(readIDSession, cacheKey).containsKey(queryKey)
	}

	fun setInternalState(readIDSession: ReadIDSession, key: String, value: Serializable?) {
		readIDSession.internalState[key] = value
	}
}
