/*
 * Exposes the result photos page rows, built once at creation by the injected ReadIdResultPages
 * use case and published through LiveData for the view.
 */
package app.mrz.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import usecases.UseCaseFactory
import app.viz.pages.ReadIdResultPages

class ResultPhotosViewModel(
    buildVIZResultPhotosPageUseCase: ReadIdResultPages = UseCaseFactory.readIdResultPages()
) : ViewModel() {

    private val mutableResult = MutableLiveData<List<Any>>()
    val result: LiveData<List<Any>> = mutableResult

    init {
        mutableResult.setValue(buildVIZResultPhotosPageUseCase.buildResultItems())
    }
}
