package nl.galtatia.iddoc.connector.data.orchestration;

/** Holds the state an orchestration endpoint reports for a third-party check. */
public interface OrchestrationResult {

    enum State { COMPLETE, ERROR, AWAITING_RESULT, IN_PROGRESS }
}
