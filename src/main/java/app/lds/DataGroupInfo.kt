package app.lds

/**
 * The eDL data-group records under the names DocumentRecordMapper fills them by. They are the
 * records the analytics side sends for the same data groups (AnalyticsMapper's EdlDocumentDG1,
 * EdlDocumentDG11, EdlDocumentDG12): the DG1 details, the DG11 field presences by tag and the DG12
 * match mask.
 */
typealias Dg1Info = DocumentDetails

typealias Dg11Info = PresenceChecks

typealias Dg12Info = SecurityAlgorithmInfo
