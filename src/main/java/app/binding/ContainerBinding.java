/*
 * Binds a ConstraintLayout root that holds a single required frame container and wraps that
 * container in a FrameBinding. inflate creates the layout detached, adds it to the parent only if
 * asked, and then calls bind. bind throws, naming the id, when the frame container is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.LayoutIds;
import app.support.ViewIds;
import app.view.ViewFinder;

public final class ContainerBinding {
    /**
     * This is the root passed to bind, cast to ConstraintLayout on success.
     */
    private final ConstraintLayout rootLayout;

    @NonNull
    public final FrameBinding frameContainer;

    private ContainerBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull FrameBinding frameContainer
    ) {
        this.frameContainer = frameContainer;
        this.rootLayout = rootLayout;
    }

    public ConstraintLayout getRootLayout() {
        return rootLayout;
    }

    @NonNull
    public static ContainerBinding bind(@NonNull View rootView) {
        int id;

        id = ViewIds.frameContainer;
        // FrameBinding.bind casts the found view to FrameLayout, so a view of another type under
        // this id fails with ClassCastException instead of the missing-view error.
        View frameContainerView = ViewFinder.findChildViewById(rootView, id);
        if (frameContainerView != null) {
            FrameBinding frameContainer = FrameBinding.bind(frameContainerView);
            return new ContainerBinding((ConstraintLayout) rootView, frameContainer);
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached so the parent only supplies layout params, then adds the root to the
        // parent only when attachToParent is true.
        View root = inflater.inflate(LayoutIds.container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
