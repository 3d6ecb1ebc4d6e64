/*
 * Wraps an AccessEventListener built on a parent StateHolder's container, fills it once through
 * the init lambda, and dispatches it onto a RenderState.
 */
package app.view

class StateHolder(private val init: (AccessEventListener) -> Unit, parentHolder: PixelSet? = null) : AccessPolicy {
  private val state = AccessEventListener((parentHolder as? StateHolder)?.state?.container())
  private var parent: PixelSet? = null
  init {
    init(state)
  }

  override fun dispatch(h: RenderState) {
    state.applyTo(h)
  }

  override fun getParent(): PixelSet? = parent

  /**
   * Equality and hashing use only the state.
   */
  override fun equals(other: Any?): Boolean {
    if (other is StateHolder) {
      return state == other.state
    }
    return false
  }

  override fun hashCode(): Int = (state).hashCode()
}
