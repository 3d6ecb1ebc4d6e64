/*
 * Version policy wrapper that hands selection to a delegate and records the version the delegate
 * picked, so a caller can read it afterwards through getSelectedVersion. Each instance allows only
 * one successful selection.
 */
package tflite.dynamite;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamite.DynamiteModule;

public final class SelectedVersionModuleLoader implements DynamiteModule.VersionPolicy {
    private final DynamiteModule.VersionPolicy delegate;
    private Integer selectedVersion = null;

    public SelectedVersionModuleLoader(DynamiteModule.VersionPolicy delegate) {
        this.delegate = delegate;
    }
    @Override
    public final DynamiteModule.VersionPolicy.SelectionResult selectModule(Context context, String moduleId, DynamiteModule.VersionPolicy.IVersions versions) throws DynamiteModule.LoadingException {
        int i;
        // A second call fails this check with IllegalStateException. If the delegate throws, the
        // field stays null, so a retry passes.
        Preconditions.checkState(this.selectedVersion == null);
        DynamiteModule.VersionPolicy.SelectionResult result = this.delegate.selectModule(context, moduleId, versions);
        // Records result.localVersion when result.selection is -1, result.remoteVersion when
        // selection is 1, and 0 otherwise.
        i = result.selection;
        if (i != -1) {
            if (i != 1) {
                i = 0;
            } else {
                i = result.remoteVersion;
            }
        } else {
            i = result.localVersion;
        }
        // For example, selection 1 with remoteVersion 5 records 5; the delegate's result is
        // returned unchanged.
        this.selectedVersion = Integer.valueOf(i);
        return result;
    }
    /**
     * Fails through checkNotNull if selectModule(...) has not run yet.
     */
    public final int getSelectedVersion() {
        return ((Integer)Preconditions.checkNotNull(this.selectedVersion)).intValue();
    }
}
