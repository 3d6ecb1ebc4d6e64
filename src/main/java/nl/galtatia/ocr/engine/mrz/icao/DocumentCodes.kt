package nl.galtatia.ocr.engine.mrz.icao

/**
 * First characters of the document code a TD2 zone may have: A, C and I (ICAO 9303 part 6). "V"
 * is left out, so a 2x36 visa goes to MRVBDataFactory.
 */
internal object DocumentCodes {
    fun supported(): Set<Char> = setOf('A', 'C', 'I')
}
