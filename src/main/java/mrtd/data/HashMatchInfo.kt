package mrtd.data

/**
 * One entry of the reader's data group hash map (ResultCodes.getDataGroupHashes), keyed by data group number.
 * The verifier leaves that map null, so no entry is made yet.
 */
class HashMatchInfo
