package model

import com.pelmelin.ready.R

/** The tabs of the results screen: the document's data and its photos. */
enum class ResultSection(private val title: Int) {
    Data(R.string.result_tab_data),
    Photos(R.string.result_tab_photos);

    fun titleRes(): Int = title
}
