package usecases

import app.viz.pages.DocumentTypeMapper
import app.viz.pages.ResetVizDataUseCase
import app.viz.pages.ValidateDateInputUseCase
import com.pelmelin.core.ServiceLocator

/**
 * Makes the use cases the VIZ view models take as their defaults, on the repositories the
 * [ServiceLocator] holds.
 */
object UseCaseFactory {

    fun createDocumentSelectionButtonsUseCase(): DocumentTypeMapper = DocumentTypeMapper()

    fun resetVIZDataUseCase(): ResetVizDataUseCase = ResetVizDataUseCase(ServiceLocator.readIDDataRepository)

    fun resetVizDataUseCase(): ResetVizDataUseCase = resetVIZDataUseCase()

    fun getValidateDateInputUseCase(): ValidateDateInputUseCase = ValidateDateInputUseCase()
}
