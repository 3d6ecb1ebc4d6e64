/*
 * Renders a result-page button as a full-width plain Button built in code, with no layout
 * inflated. ResultPageButton is the class passed to ItemDelegate and the type bindViewHolder casts
 * each item to. createViewHolder builds the view once; every bind then sets its text, colours and
 * click action from the item.
 */
package app.resultpage.adapter

import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageButton
import com.pelmelin.core.resultpage.model.ResultPageItem

internal class ButtonDelegate : ItemDelegate(ResultPageButton::class.java) {
    override fun createViewHolder(parent: ViewGroup): ButtonViewHolder = ButtonViewHolder(Button(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        (holder as ButtonViewHolder).render(item as ResultPageButton)
    }

    class ButtonViewHolder(private val button: Button) : RecyclerView.ViewHolder(button) {
        fun render(item: ResultPageButton) {
            button.setText(item.textResId)
            button.setTextColor(item.uiResources.get(button.context, UIResources.ReadIDColor.PRIMARY_BUTTON_TEXT_COLOR))
            button.setBackgroundColor(item.uiResources.get(button.context, UIResources.ReadIDColor.PRIMARY_BUTTON_COLOR))
            // The listener is replaced on every bind, so a recycled button only calls the current
            // item's onClick.
            button.setOnClickListener { item.onClick() }
        }
    }
}
