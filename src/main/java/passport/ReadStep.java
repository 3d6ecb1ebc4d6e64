package passport;

import net.sf.scuba.smartcards.CardServiceException;

/**
 * One phase of the read workflow.
 */
interface ReadStep {

    /**
     * Runs one phase against the session that all phases share; card failures propagate as
     * CardServiceException.
     */
    void execute(ReadSession session) throws CardServiceException;
}
