/*
 * Holds the image shown enlarged and the string resource describing it, published as a read-only
 * state flow. setImage sets both together and reset clears both.
 */
package face

import android.graphics.Bitmap
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ZoomableImageViewModel : ViewModel() {
    private val state = MutableStateFlow(UiState())
    val stateFlow: StateFlow<UiState> = state.asStateFlow()

    fun reset() {
        state.update {
            it.copy(
                zoomableImage = null,
                zoomableImageContentDescription = 0
            )
        }
    }

    fun setImage(bitmap: Bitmap, @StringRes imageContentDescription: Int) {
        state.update {
            it.copy(
                zoomableImage = bitmap,
                zoomableImageContentDescription = imageContentDescription
            )
        }
    }

    /**
     * A description of 0 goes with a null image and means no description resource is set.
     */
    data class UiState(
        val zoomableImage: Bitmap? = null,
        @StringRes val zoomableImageContentDescription: Int = 0
    )
}
