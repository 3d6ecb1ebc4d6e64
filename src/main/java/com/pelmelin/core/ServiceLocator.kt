/*
 * Repositories that share data get the same instances: the failure, session and logging
 * repositories are each built on readIDDataRepository, and the session repository also on
 * nfcInfoRepository. Those that take a context read applicationContext on first use, so using one
 * before init throws, as lateinit does when unset.
 */
package com.pelmelin.core

import android.content.Context
import androidx.annotation.Keep
import com.pelmelin.core.repositories.FailureRepository
import com.pelmelin.core.repositories.FragmentClassRepository
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.LoggingRepository
import com.pelmelin.core.repositories.NFCInfoRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.repositories.ResourcesRepository
import com.pelmelin.core.repositories.SessionRepository

/**
 * Hands out the one instance of each repository the view models use. ReadIDUI (or the SDK's
 * activity) calls [init] with a context first; each repository is made on first use.
 */
@Keep
object ServiceLocator {

    lateinit var applicationContext: Context

    /**
     * Only the first call counts, so the stored context never changes after it. The application
     * context is kept rather than an activity, and the given context is the fallback when it has
     * none.
     */
    fun init(context: Context) {
        if (!this::applicationContext.isInitialized) {
            applicationContext = context.applicationContext ?: context
        }
    }

    val readIDDataRepository: ReadIDDataRepository by lazy { ReadIDDataRepository() }

    val fragmentClassRepository: FragmentClassRepository by lazy { FragmentClassRepository() }

    val instructionsRepository: InstructionsRepository by lazy { InstructionsRepository(applicationContext) }

    @get:JvmName("getNFCInfoRepository")
    val nfcInfoRepository: NFCInfoRepository by lazy { NFCInfoRepository(applicationContext) }

    val failureRepository: FailureRepository by lazy { FailureRepository(readIDDataRepository) }

    val sessionRepository: SessionRepository by lazy {
        SessionRepository(applicationContext, nfcInfoRepository, readIDDataRepository)
    }

    val resourcesRepository: ResourcesRepository by lazy { ResourcesRepository(applicationContext) }

    val loggingRepository: LoggingRepository by lazy { LoggingRepository(applicationContext, readIDDataRepository) }
}
