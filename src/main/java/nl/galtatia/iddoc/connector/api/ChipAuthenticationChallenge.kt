/*
 * Chip-authentication parameters the server supplies: a key id that may be null, the protocol OID,
 * an ephemeral public key and challenge bytes.
 */
package nl.galtatia.iddoc.connector.api

import java.math.BigInteger

/** Server-blinded EAC chip-authentication parameters. */
interface ChipAuthenticationChallenge {
    val keyId: BigInteger?
    val oid: String
    val ephemeralPublicKey: ByteArray
    val challenge: ByteArray
}
