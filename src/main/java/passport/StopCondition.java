/*
 * Tracks a reading run's state: each constant carries a flag telling whether it ends the run, and
 * a status code. toTerminalState and toFailedState give the state to move to on stop or on
 * failure. The status lives on the enum constant, which the JVM shares across all uses, so
 * withStatusCode changes what every holder of that constant sees.
 */
package passport;

public enum StopCondition {

    INIT(false),
    READING(false),
    FAILED_CAN_CONTINUE(false),
    FAILED_FATAL(true),
    STOP_REQUESTED(true);

    private boolean terminal;
    private StopCondition.StatusCode statusCode;

    StopCondition(boolean terminal) {
        this.terminal = terminal;
        this.statusCode = StopCondition.StatusCode.UNKNOWN;
    }

    /**
     * READING and FAILED_CAN_CONTINUE become STOP_REQUESTED with status set to UNKNOWN; INIT,
     * FAILED_FATAL and STOP_REQUESTED come back unchanged with their current status. A null
     * argument throws NullPointerException at the switch.
     */
    public static StopCondition toTerminalState(StopCondition state) {
        switch(state) {
            case INIT:
            case FAILED_FATAL:
            case STOP_REQUESTED:
                return state;
            default:
                return STOP_REQUESTED.withStatusCode(StopCondition.StatusCode.UNKNOWN);
        }
    }

    /**
     * INIT and READING become FAILED_CAN_CONTINUE with status UNKNOWN; failed and stopped states
     * come back unchanged.
     */
    public static StopCondition toFailedState(StopCondition state) {
        switch(state) {
            case INIT:
            case READING:
                return FAILED_CAN_CONTINUE.withStatusCode(StopCondition.StatusCode.UNKNOWN);
            case FAILED_FATAL:
            case STOP_REQUESTED:
            case FAILED_CAN_CONTINUE:
                return state;
            default:
                return FAILED_CAN_CONTINUE.withStatusCode(StopCondition.StatusCode.UNKNOWN);
        }
    }

    public StopCondition.StatusCode getStatusCode() {
        return this.statusCode;
    }

    public boolean isTerminal() {
        return this.terminal;
    }

    protected StopCondition withStatusCode(StopCondition.StatusCode statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public enum StatusCode {
        UNKNOWN,
        FINE,
        TAG_LOST,
        ACCESS_DENIED,
        COULD_NOT_SELECT_AID,
        COULD_NOT_READ_SOD
    }
}
