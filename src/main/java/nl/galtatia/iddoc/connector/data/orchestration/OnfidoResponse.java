package nl.galtatia.iddoc.connector.data.orchestration;

/** The Onfido decision relayed by the document server. */
public class OnfidoResponse {

    private final OnfidoCheck check;
    private final OnfidoReport report;

    public OnfidoResponse(OnfidoCheck check, OnfidoReport report) {
        this.check = check;
        this.report = report;
    }

    public OnfidoCheck getCheck() {
        return check;
    }
}
