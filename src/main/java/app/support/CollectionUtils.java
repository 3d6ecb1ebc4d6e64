/*
 * Provides a static toArrayList that passes the collection straight to
 * ArrayListHelper.toArrayList.
 */
package app.support;

import java.util.ArrayList;
import java.util.Collection;

public abstract class CollectionUtils
{
    public static final ArrayList toArrayList(Collection from)
    {
        return ArrayListHelper.toArrayList(from);
    }
}
