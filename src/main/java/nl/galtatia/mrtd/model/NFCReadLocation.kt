package nl.galtatia.mrtd.model

/** Where on the document the chip is read. */
enum class NFCReadLocation { ID_MIDDLE, DL_MIDDLE, PASSPORT_FRONT_LOW, PASSPORT_FRONT_MIDDLE, PASSPORT_INNER_BACK_MIDDLE }
