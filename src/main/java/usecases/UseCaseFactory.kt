/*
 * Builds the VIZ use cases with plain constructor calls, passing repositories read from
 * ServiceLocator at call time. Every call returns a new instance and nothing is cached, so each
 * view model that takes a default gets its own.
 */
package usecases

import app.viz.pages.CnisResultPageBuilder
import app.viz.pages.DocumentTypeMapper
import app.viz.pages.EdlResultPageBuilder
import app.viz.pages.FlowNavigator
import app.viz.pages.ReadIdResultPages
import app.viz.pages.ResultPageBuilder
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

    /**
     * Same result as resetVIZDataUseCase under the second spelling; the repository is read again
     * on each call.
     */
    fun resetVizDataUseCase(): ResetVizDataUseCase = resetVIZDataUseCase()

    fun getValidateDateInputUseCase(): ValidateDateInputUseCase = ValidateDateInputUseCase()

    /**
     * FlowNavigator takes these four repositories in this order; they are read when the navigator
     * is built, so a repository swapped into the locator later does not reach it.
     */
    fun determineNextScreenAfterVIZScanUseCase(): FlowNavigator = FlowNavigator(
        ServiceLocator.readIDDataRepository,
        ServiceLocator.fragmentClassRepository,
        ServiceLocator.instructionsRepository,
        ServiceLocator.sessionRepository,
    )

    fun buildVIZResultDataPageForTDDataUseCase(): ResultPageBuilder = ResultPageBuilder()

    fun buildVIZResultDataPageForCNISDataUseCase(): CnisResultPageBuilder = CnisResultPageBuilder()

    fun buildVIZResultDataPageForEDLDataUseCase(): EdlResultPageBuilder = EdlResultPageBuilder()

    fun readIdResultPages(): ReadIdResultPages = ReadIdResultPages(ServiceLocator.readIDDataRepository)
}
