/*
 * Binds a card layout rooted in a LinearLayout. bind looks up seven required child views in a
 * fixed order and passes them to the private constructor. inflate creates the layout detached,
 * adds it to the parent only if asked, and then binds it. A failed lookup ends the chain at once
 * and throws with the missing view's resource name. The zone image is not stored; getIvImage
 * searches for it on each call.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.LayoutIds;
import app.support.ViewIds;
import app.view.ViewFinder;

public final class CardBinding {
    /**
     * This is the root passed to bind, cast to LinearLayout, so bind throws ClassCastException if
     * the root is another type.
     */
    private final LinearLayout rootLayout;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final RelativeLayout footerLayout;

    private CardBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull ImageView iconImage,
            @NonNull View divider,
            @NonNull ImageView arrowImage,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull TextView valueText,
            @NonNull RelativeLayout footerLayout
    ) {
        this.iconImage = iconImage;
        this.divider = divider;
        this.arrowImage = arrowImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.footerLayout = footerLayout;
        this.rootLayout = rootLayout;
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    /** An image under the texts (an MRZ row's zone image). */
    @NonNull
    public ImageView getIvImage() {
        // Searches the root on every call instead of caching the view. bind never checks this id,
        // so findViewById returns null when the layout has no such view.
        return rootLayout.findViewById(ViewIds.ivImage);
    }

    @NonNull
    public static CardBinding bind(@NonNull View rootView) {
        // Tracks the current lookup's id. If the title is found but the subtitle is missing, id
        // equals ViewIds.cardSubtitleText when the message is built.
        int id;

        id = ViewIds.secondImage;
        ImageView icon = (ImageView) ViewFinder.findChildViewById(rootView, id);
        if (icon != null) {
            id = ViewIds.divider;
            // This is the view under ViewIds.divider, which the constructor stores in the divider
            // field.
            View details = ViewFinder.findChildViewById(rootView, id);
            if (details != null) {
                id = ViewIds.arrowImage;
                ImageView arrow = (ImageView) ViewFinder.findChildViewById(rootView, id);
                if (arrow != null) {
                    id = ViewIds.cardTitleText;
                    TextView title = (TextView) ViewFinder.findChildViewById(rootView, id);
                    if (title != null) {
                        id = ViewIds.cardSubtitleText;
                        TextView subtitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                        if (subtitle != null) {
                            id = ViewIds.cardValueText;
                            TextView value = (TextView) ViewFinder.findChildViewById(rootView, id);
                            if (value != null) {
                                id = ViewIds.footerLayout;
                                RelativeLayout footer = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
                                if (footer != null) {
                                    // The root is cast only after all seven children are found. A
                                    // non-LinearLayout root therefore fails here with
                                    // ClassCastException, not with the missing-view error.
                                    return new CardBinding((LinearLayout) rootView, icon, details,
                                            arrow, title, subtitle, value, footer);
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName turns the numeric id into its resource name for the message. It throws
        // Resources.NotFoundException if the id is not a resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false, so the parent only supplies layout params. The new
        // root is added separately when attachToParent is true, and in that case parent must be
        // non-null for addView.
        View root = inflater.inflate(LayoutIds.card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
