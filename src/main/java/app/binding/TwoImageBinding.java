/*
 * Binds a ConstraintLayout holding two required images and a third required view that it stores as
 * overlay. bind looks up the three in order and throws, naming the first one missing. The enlarge
 * icon is not stored; getIvEnlargeIcon searches the root on each call. inflate creates the layout
 * detached, adds it to the parent when asked, and binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.LayoutIds;
import app.support.ViewIds;
import app.view.ViewFinder;

public final class TwoImageBinding {
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final View overlay;

    private TwoImageBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ImageView firstImage,
            @NonNull ImageView secondImage,
            @NonNull View overlay
    ) {
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.overlay = overlay;
        this.rootLayout = rootLayout;
    }

    public ConstraintLayout getRootLayout() {
        return rootLayout;
    }

    /** The icon over the image's corner that tells it can be enlarged. */
    @NonNull
    public ImageView getIvEnlargeIcon() {
        // bind does not check this id. findViewById returns null when the layout has no such view,
        // and the search is repeated on every call.
        return rootLayout.findViewById(ViewIds.ivEnlargeIcon);
    }

    @NonNull
    public static TwoImageBinding bind(@NonNull View rootView) {
        // Holds the id of the latest lookup. For example, if both images are found but the third
        // view is missing, id equals ViewIds.divider and the message names it.
        int id;

        id = ViewIds.firstImage;
        ImageView first = (ImageView) ViewFinder.findChildViewById(rootView, id);
        if (first != null) {
            id = ViewIds.secondImage;
            ImageView second = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (second != null) {
                id = ViewIds.divider;
                View overlay = ViewFinder.findChildViewById(rootView, id);
                if (overlay != null) {
                    // The cast to ConstraintLayout happens only after all three lookups succeed.
                    return new TwoImageBinding((ConstraintLayout) rootView, first, second, overlay);
                }
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TwoImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false and attaches only when attachToParent is true, which
        // needs a non-null parent.
        View root = inflater.inflate(LayoutIds.twoImage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
