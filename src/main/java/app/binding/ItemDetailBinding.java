/*
 * Binds a detail row rooted in a LinearLayout, with an icon, a divider and six text views, all
 * required. bind looks them up in that order, nesting each lookup inside the previous success. It
 * passes all eight views to the private constructor, or throws with the resource name of the first
 * missing one. inflate creates the layout detached, adds it to the parent only when asked, and
 * then binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.LayoutIds;
import app.support.ViewIds;
import app.view.ViewFinder;

public final class ItemDetailBinding {
    /**
     * This is the root passed to bind, cast to LinearLayout once all children are found.
     */
    private final LinearLayout rootLayout;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final TextView fourthText;

    @NonNull
    public final TextView fifthText;

    @NonNull
    public final TextView sixthText;

    private ItemDetailBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull ImageView icon,
            @NonNull View divider,
            @NonNull TextView firstText,
            @NonNull TextView secondText,
            @NonNull TextView thirdText,
            @NonNull TextView fourthText,
            @NonNull TextView fifthText,
            @NonNull TextView sixthText
    ) {
        this.icon = icon;
        this.divider = divider;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.sixthText = sixthText;
        this.rootLayout = rootLayout;
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    @NonNull
    public static ItemDetailBinding bind(@NonNull View rootView) {
        // Holds the id of the latest lookup. For example, with the icon, divider and first text
        // present but the second text missing, id equals ViewIds.secondText and the message names
        // it.
        int id;

        id = ViewIds.detailIcon;
        ImageView icon = (ImageView) ViewFinder.findChildViewById(rootView, id);
        if (icon != null) {
            id = ViewIds.divider;
            View divider = ViewFinder.findChildViewById(rootView, id);
            if (divider != null) {
                // The six text lookups are checked in order, first through sixth. A missing
                // earlier text hides any missing later one.
                id = ViewIds.firstText;
                TextView first = (TextView) ViewFinder.findChildViewById(rootView, id);
                if (first != null) {
                    id = ViewIds.secondText;
                    TextView second = (TextView) ViewFinder.findChildViewById(rootView, id);
                    if (second != null) {
                        id = ViewIds.thirdText;
                        TextView third = (TextView) ViewFinder.findChildViewById(rootView, id);
                        if (third != null) {
                            id = ViewIds.fourthText;
                            TextView fourth = (TextView) ViewFinder.findChildViewById(rootView, id);
                            if (fourth != null) {
                                id = ViewIds.fifthText;
                                TextView fifth = (TextView) ViewFinder.findChildViewById(rootView, id);
                                if (fifth != null) {
                                    id = ViewIds.sixthText;
                                    TextView sixth = (TextView) ViewFinder.findChildViewById(rootView, id);
                                    if (sixth != null) {
                                        // The cast to LinearLayout happens only here, so a root of
                                        // another type fails with ClassCastException after all
                                        // eight lookups succeed.
                                        return new ItemDetailBinding((LinearLayout) rootView, icon,
                                                divider, first, second, third, fourth, fifth, sixth);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName converts the numeric id into its resource name for the message. It
        // throws Resources.NotFoundException for an id that is not a resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false, then adds the root only when attachToParent is true.
        // In that case parent must be non-null for addView.
        View root = inflater.inflate(LayoutIds.itemDetail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
