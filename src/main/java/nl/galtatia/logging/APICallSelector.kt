package nl.galtatia.logging

import androidx.annotation.Keep

/** Keys for the API used  */
@Keep
enum class APICallSelector { METADATA_GET_DOCUMENT_INFO, METADATA_GET_DEVICE_INFO }
