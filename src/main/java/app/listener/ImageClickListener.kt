package app.listener

import android.app.Dialog
import android.view.WindowManager
import android.widget.ImageView
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.events.ScreenPresented
import com.pelmelin.core.fragments.BaseFragment
import com.pelmelin.core.resultpage.model.ResultPageImage

/**
 * A tapped result page image shows enlarged over the whole screen, reported under the image's
 * screen name; a tap on it closes it.
 */
internal class ImageClickListener(private val baseFragment: BaseFragment) {

    /** The enlargement showing: a second tap at once opens none over it. */
    private var shown: Dialog? = null

    fun onImageClick(view: ImageView, image: ResultPageImage) {
        if (shown?.isShowing == true) return
        val context = baseFragment.context ?: return
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        shown = dialog
        // A window of its own, which the activity's FLAG_SECURE does not cover: kept out of screenshots as the flow says.
        if (ReadIDData.getFlow()?.shouldAllowScreenshots() != true) {
            dialog.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        dialog.setContentView(ImageView(context).apply {
            setImageBitmap(image.bitmap)
            contentDescription = view.contentDescription
            setOnClickListener { dialog.dismiss() }
        })
        dialog.show()
        baseFragment.trackEvent(ScreenPresented(image.screenName))
    }
}
