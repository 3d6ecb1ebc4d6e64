/*
 * Subclass whose only constructor passes its id to the superclass.
 */
package app.di;

import U3.q_2;

public class StopCondition extends q_2{

    public StopCondition(String id) {
        super(id);
    }


}
