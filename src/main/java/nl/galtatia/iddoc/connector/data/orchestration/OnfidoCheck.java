package nl.galtatia.iddoc.connector.data.orchestration;

/** The check part of an Onfido response. */
public class OnfidoCheck {

    private final String status;
    private final String result;

    public OnfidoCheck(String status, String result) {
        this.status = status;
        this.result = result;
    }

    public String getStatus() {
        return status;
    }
}
