/*
 * Holds one sensor's samples, keyed by integer, between two timestamps. Equality and hashing
 * compare all five constructor fields by content, including the private sample counts.
 */
package com.jallelor.sdk.core.defaults

class UiStateChanged(
  val sensorId: Int,
  val firstTimestampMs: Long,
  val lastTimestampMs: Long,
  val sensorData: MutableMap<Int, ImportCommand>,
  private val sampleCount: Map<Int, Int>,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is UiStateChanged) return false

    return sensorId == other.sensorId &&
        firstTimestampMs == other.firstTimestampMs &&
        lastTimestampMs == other.lastTimestampMs &&
        sensorData == other.sensorData &&
        sampleCount == other.sampleCount
  }

  override fun hashCode(): Int {
    // Starts from sensorId and folds in each later field with a multiply-by-31 step, so instances
    // that are equal under equals hash alike.
    var result = sensorId
    result = 31 * result + firstTimestampMs.hashCode()
    result = 31 * result + lastTimestampMs.hashCode()
    result = 31 * result + sensorData.hashCode()
    result = 31 * result + sampleCount.hashCode()
    return result
  }

  /**
   * The private sample counts appear here under the label sampleCountDebug.
   */
  override fun toString(): String = "SensorSample(id=$sensorId, firstTimeStampMs=$firstTimestampMs, lastTimeStampMs=$lastTimestampMs, sensorData=$sensorData, sampleCountDebug=$sampleCount)"
}
