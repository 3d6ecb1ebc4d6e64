/*
 * Binds a LinearLayout row with two required texts: the view under ViewIds.labelText becomes
 * primaryText and the one under ViewIds.valueText becomes secondaryText. bind checks them in that
 * order and throws, naming the first one missing. inflate creates the row detached, adds it to the
 * parent when asked, and binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.LayoutIds;
import app.support.ViewIds;
import app.view.ViewFinder;

public final class TwoTextBinding {
    private final LinearLayout rootLayout;

    @NonNull
    public final TextView primaryText;

    @NonNull
    public final TextView secondaryText;

    private TwoTextBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull TextView primaryText,
            @NonNull TextView secondaryText
    ) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.rootLayout = rootLayout;
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    @NonNull
    public static TwoTextBinding bind(@NonNull View rootView) {
        // Holds the id of the latest lookup. For example, if the label is found but the value text
        // is missing, id equals ViewIds.valueText when the message is built.
        int id;

        id = ViewIds.labelText;
        TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, id);
        if (titleText != null) {
            id = ViewIds.valueText;
            TextView valueText = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (valueText != null) {
                // The root is cast to LinearLayout only after both texts are found.
                return new TwoTextBinding((LinearLayout) rootView, titleText, valueText);
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TwoTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached so the parent only supplies layout params, then adds the row only when
        // attachToParent is true.
        View root = inflater.inflate(LayoutIds.twoText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
