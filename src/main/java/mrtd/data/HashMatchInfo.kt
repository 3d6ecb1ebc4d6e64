package mrtd.data

/**
 * One entry of the reader's data group hash map (ResultCodes.getDataGroupHashes), keyed by data group number:
 * the hash the SOD stores for the data group and the hash computed over the data group as read.
 */
class HashMatchInfo(val storedHash: ByteArray?, val computedHash: ByteArray?)
