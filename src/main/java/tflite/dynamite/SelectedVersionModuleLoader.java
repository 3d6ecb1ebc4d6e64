package tflite.dynamite;

import android.content.Context;

import checks.Preconditions;
import com.google.android.gms.dynamite.DynamiteModule;

public final class SelectedVersionModuleLoader implements DynamiteModule.b_2 {
    private final DynamiteModule.b_2 delegate;
    private Integer selectedVersion = null;

    public SelectedVersionModuleLoader(DynamiteModule.b_2 delegate) {
        this.delegate = delegate;
    }
    @Override
    public final DynamiteModule.b_2.b_3 a(Context context, String moduleId, DynamiteModule.b_2.a_2 versions) {
        int i;
        Preconditions.checkState(this.selectedVersion == null);
        DynamiteModule.b_2.b_3 result = this.delegate.a(context, moduleId, versions);
        // Records result.a when result.c is -1, result.b when c is 1, and 0 otherwise.
        i = result.c;
        if (i != -1) {
            if (i != 1) {
                i = 0;
            } else {
                i = result.b;
            }
        } else {
            i = result.a;
        }
        this.selectedVersion = Integer.valueOf(i);
        return result;
    }
    /**
     * Fails through checkNotNull if a(...) has not run yet.
     */
    public final int getSelectedVersion() {
        return ((Integer)Preconditions.checkNotNull(this.selectedVersion)).intValue();
    }
}
