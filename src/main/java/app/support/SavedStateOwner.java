/*
 * A lifecycle owner that also exposes a SavedStateRegistry for saving and restoring state.
 */
package app.support;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

public interface SavedStateOwner
    extends LifecycleOwner
{

    public abstract SavedStateRegistry getSavedStateRegistry();
}
