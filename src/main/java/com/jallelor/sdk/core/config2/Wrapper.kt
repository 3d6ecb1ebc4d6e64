/*
 * Implements ConfigHolder by holding a Settings delegate and a ValueReader provider, and routes
 * both getters through one static dispatch. Each getter passes itself, two constants and its
 * identity hash. Dispatch evaluates a predicate on these to pick which field to return, and the
 * getter casts that result to its declared type.
 */
package com.jallelor.sdk.core.config2

import com.jallelor.sdk.core.config.ConfigHolder
import com.jallelor.sdk.core.config.ValueReader
import com.jallelor.sdk.core.config2.ColorFormat as Settings

class Wrapper(private val delegate: Settings, private val provider: ValueReader) : ConfigHolder {

  /**
   * The cast throws ClassCastException if dispatch returns a provider that is not a Settings.
   */
  override fun getSettings() =
      dispatch(arrayOf<Any?>(this), 1506805083, -1506805082, System.identityHashCode(this)) as Settings
  override fun getLimits() =
      dispatch(arrayOf<Any?>(this), 1522395111, -1522395111, System.identityHashCode(this)) as ValueReader

  companion object {
    /**
     * Both counters are rewritten on every dispatch call but are never read when choosing which
     * field to return.
     */
    private var firstCounter: Int = 0
    private var secondCounter: Int = 1

    // Returns the provider or the delegate of args[0], selected by an arithmetic predicate over
    // key, mask and hash, and advances both counters on the way.
    @JvmStatic
    fun dispatch(args: Array<Any?>, key: Int, mask: Int, hash: Int): Any? {
      val keyInverted = key.inv()
      val maskInverted = mask.inv()
      // Only this sum decides the branch, and the counters play no part in it.
      if (key * -317 + mask * 319
          + ((mask or (hash.inv() or key)).inv() or (keyInverted or maskInverted or hash).inv()) * -318
          + ((key or hash).inv() or (maskInverted or key).inv()) * -318
          + ((keyInverted or hash).inv() or maskInverted) * 318 != 1) {
        val self = args[0] as Wrapper
        val current = firstCounter
        // Each counter update ends with % 128, so the stored value lies strictly between -128 and
        // 128.
        val next = (-2 - ((current xor 0x50) + ((current and 0x50) shl 1)).inv()) % 128
        secondCounter = next
        val provider = self.provider
        val shifted = (next or 0x6b) shl 1
        val negated = -(next xor 0x6b)
        firstCounter = (((shifted or negated) shl 1) - (negated xor shifted)) % 128
        return provider
      } else {
        val self = args[0] as Wrapper
        val current = secondCounter
        val common = current and 0x5f
        val combined = -(-(current or 0x5f))
        val next = ((common and combined) + (combined or common)) % 128
        firstCounter = next
        val delegate = self.delegate
        secondCounter = ((next and 0x69) + (next or 0x69)) % 128
        return delegate
      }
    }
  }
}
