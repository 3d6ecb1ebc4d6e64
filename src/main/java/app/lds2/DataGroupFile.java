/*
 * Abstract base for the data group parsers; subclasses must live in this package.
 */
package app.lds2;

import java.util.logging.Logger;

public abstract class DataGroupFile extends ChipAuthChallengeSource {

    private static final Logger logger = Logger.getLogger("nl.galtatia.euedl.lds");

    DataGroupFile() {
    }
}
