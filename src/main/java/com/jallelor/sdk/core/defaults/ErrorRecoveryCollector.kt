package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.api.exception.DefaultResourceException
import com.jallelor.sdk.core.state2.Result2

/**
 * Отправляет ошибку в поток событий; ошибку другого типа сначала оборачивает в DefaultResourceException
 */
internal suspend fun emitErrorResult(error: Exception, presenter: CameraPreviewPresenter) {
    // Subscribers only ever receive Result2.Error wrapping a DefaultResourceException, never another
    // exception type.
    when (error) {
        is DefaultResourceException -> presenter.getEventsFlow().emit(Result2.Error(error))
        else -> {
            // Any other exception is wrapped together with the presenter's context before
            // emitting.
            val fatalError = DefaultResourceException(presenter.context, error)
            presenter.getEventsFlow().emit(Result2.Error(fatalError))
        }
    }
}
