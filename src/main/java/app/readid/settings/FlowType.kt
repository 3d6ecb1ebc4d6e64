package app.readid.settings

/** The reading flow a session's settings name under "flow"; SessionSettings.createFlow builds it. */
enum class FlowType {
    NFC_WITH_VIZ_FLOW,
    NFC_WITH_VIZ_BOTH_SIDES_FLOW,
    NFC_WITH_VIZ_FALLBACK_FLOW,
    NFC_WITH_ACCESS_CONTROL_FLOW
}
