/*
 * Maps each readable data group to its two-byte file identifier. The companion converts sets of
 * groups to sets of identifiers or names, and looks groups up by identifier through a map built
 * once from all values.
 */
package nl.galtatia.mrtd.model

/**
 * Enum values of data groups that can be read.
 */
enum class DGsEnum(val fid: Short) {
    DG1(0x0101),
    DG2(0x0102),
    DG5(0x0105),
    DG6(0x0106),
    DG7(0x0107),
    DG8(0x0108),
    DG9(0x0109),
    DG10(0x010A),
    DG11(0x010B),
    DG12(0x010C),
    DG13(0x010D),
    DG16(0x0110);

    companion object {
        /**
         * Each fid is distinct, so no entry is overwritten; for example, 0x010B looks up DG11.
         */
        private val DG_ENUMS: Map<Short, DGsEnum> = values().associateBy { it.fid }

        @JvmStatic
        fun convertToIdSet(set: Set<DGsEnum>?): Set<Short>? {
            // A null set gives null rather than an empty set.
            return set?.map { it.fid }?.toSet()
        }

        @JvmStatic
        fun convertToStringSet(set: Set<DGsEnum>?): Set<String>? {
            return set?.map { it.name }?.toSet()
        }

        @JvmStatic
        fun fromFid(s: Short): DGsEnum? {
            return DG_ENUMS[s]
        }

        @JvmStatic
        fun hasFid(s: Short): Boolean {
            return DG_ENUMS.containsKey(s)
        }
    }
}
