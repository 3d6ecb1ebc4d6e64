/*
 * Defines the base for the row delegates. itemClass records which item class a subclass handles,
 * and bind forwards to that subclass's bindViewHolder.
 */
package app.resultpage.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelmelin.core.resultpage.model.ResultPageItem

internal abstract class ItemDelegate(val itemClass: Class<*>) {

    fun bind(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        bindViewHolder(holder, item)
    }

    abstract fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ResultPageItem)
}
