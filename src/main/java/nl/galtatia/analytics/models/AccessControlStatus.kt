/*
 * Gson-serialized analytics record of a chip read's access control: the credential types used,
 * plus BAC and PACE statuses, which default to null.
 */
package nl.galtatia.analytics.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AccessControlStatus(
    @SerializedName("credentialsUsed") val credentialsUsed: List<CredentialType>,
    @SerializedName("bac") val bac: BacStatus? = null,
    @SerializedName("pace") val pace: PaceStatus? = null
)
