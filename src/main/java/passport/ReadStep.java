package passport;

import card.CardException;

/**
 * One phase of the read workflow.
 */
interface ReadStep {

    /**
     * Runs one phase against the session that all phases share; card failures propagate as
     * CardException.
     */
    void execute(ReadSession session) throws CardException;
}
