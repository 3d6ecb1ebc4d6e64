package app.support;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Gives a collection as an ArrayList: the collection itself when it is one, else a copy of it.
 */
public abstract class ArrayListHelper
{
    public static ArrayList toArrayList(Collection from)
    {
        return from instanceof ArrayList ? (ArrayList) from : new ArrayList(from);
    }
}
