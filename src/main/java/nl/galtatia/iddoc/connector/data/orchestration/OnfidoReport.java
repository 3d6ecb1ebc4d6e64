package nl.galtatia.iddoc.connector.data.orchestration;

/** The report part of an Onfido response. */
public class OnfidoReport {

    private final String status;
    private final String result;

    public OnfidoReport(String status, String result) {
        this.status = status;
        this.result = result;
    }
}
