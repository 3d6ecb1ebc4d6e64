/*
 * Shows at most one themed alert dialog at a time for an activity, with up to three buttons, and
 * keeps it so it can be dismissed or queried. show posts to the UI thread, dismisses any dialog
 * this helper still holds, then builds a new one and stores it before showing it. Colours are
 * applied in the show listener, once the dialog's views exist. dismissDialog and isShowing both
 * work on that same stored field.
 */
package ui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.configuration.UIResources.ReadIDColor
import theme.ThemeIds

internal class AlertDialogHelper {

    /**
     * The reference is cleared even when the activity is gone and dismiss is skipped, so the
     * helper never keeps a dialog from a dead activity.
     */
    fun dismissDialog(activity: Activity?) {
        if (dialog?.isShowing == true && activity != null && !activity.isDestroyed && !activity.isFinishing) {
            dialog?.dismiss()
        }
        dialog = null
    }

    /**
     * Button texts are string resource ids, and 0 means no button. The first button maps to
     * positive, the second to negative and the third to neutral.
     */
    fun show(
        activity: Activity?,
        title: String?,
        message: String?,
        firstButtonText: Int,
        firstButtonClick: OnClickListener?,
        secondButtonText: Int,
        secondButtonClick: OnClickListener?,
        thirdButtonText: Int,
        thirdButtonClick: OnClickListener?,
        cancellable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?,
        uiResources: UIResources
        ) {
        if (activity == null) {
            return
        }
        // The dialog is built and shown on the UI thread. Activity state is checked again inside
        // because the activity may finish before the runnable runs.
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) {
                //If there is already a dialog showing for this instance, dismiss it
                dismissDialog(activity)
                val alert =
                    AlertDialog.Builder(activity, ThemeIds.ALERT_DIALOG_THEME)
                alert.setTitle(title).setMessage(message)
                if (firstButtonText != 0) {
                    alert.setPositiveButton(firstButtonText, firstButtonClick)
                }
                if (thirdButtonText != 0) {
                    alert.setNeutralButton(thirdButtonText, thirdButtonClick)
                }
                if (secondButtonText != 0) {
                    alert.setNegativeButton(secondButtonText, secondButtonClick)
                }
                alert.setCancelable(cancellable)
                // The cancel listener is attached only when cancellable, since otherwise back
                // presses and outside touches cannot cancel the dialog.
                if (cancellable) {
                    alert.setOnCancelListener(cancelListener)
                }
                val alertDialog = alert.create()
                dialog = alertDialog
                // The title, message and buttons only exist once the dialog is shown, so colours
                // are set here rather than on the builder.
                alertDialog.setOnShowListener {
                    //Applying our color scheme
                    val title = alertDialog.findTitleView()
                    title?.setTextColor(
                        uiResources.get(
                            activity,
                            ReadIDColor.DIALOG_TEXT_COLOR
                        )
                    )

                    val message = alertDialog.findViewById<TextView>(android.R.id.message)
                    message?.setTextColor(
                        uiResources.get(
                            activity,
                            ReadIDColor.DIALOG_TEXT_COLOR
                        )
                    )
                    // Colours the content frame behind the whole dialog.
                    alertDialog.window?.findViewById<View>(android.R.id.content)
                        ?.setBackgroundColor(uiResources.get(activity, ReadIDColor.DIALOG_BACKGROUND_COLOR))
                    alertDialog.getButton(
                        DialogInterface.BUTTON_POSITIVE
                    )?.setTextColor(uiResources.get(activity, ReadIDColor.DIALOG_BUTTON_TEXT_COLOR))
                    alertDialog.getButton(
                        DialogInterface.BUTTON_NEUTRAL
                    )?.setTextColor(uiResources.get(activity, ReadIDColor.DIALOG_BUTTON_TEXT_COLOR))
                    alertDialog.getButton(
                        DialogInterface.BUTTON_NEGATIVE
                    )?.setTextColor(uiResources.get(activity, ReadIDColor.DIALOG_BUTTON_TEXT_COLOR))
                }
                alertDialog.show()
            }
        }
    }

    fun isShowing(): Boolean {
        // True only while the stored dialog is visible; false after dismissDialog has cleared it.
        return dialog != null && dialog?.isShowing == true
    }

    fun AlertDialog.findTitleView(): TextView? {
        // The id is looked up by name in the app's own package. getIdentifier returns 0 when the
        // name is absent, so the result stays null and the title keeps its default colour.
        val titleId = context.resources.getIdentifier("alertTitle", "id", context.packageName)
        var title: TextView? = null
        if (titleId > 0) {
            title = findViewById(titleId)
        }
        return title
    }

    /**
     * The single dialog this helper tracks; replaced on each show and cleared by dismissDialog.
     */
    private var dialog: AlertDialog? = null
}
