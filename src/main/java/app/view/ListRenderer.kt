/*
 * Rebuilds a cached list of Matrix2 payloads from the children and reports when that cache is
 * stale. render clears the cache, runs applyItems through the scheduler and then clears dirty.
 * onSettled, which is handed to the scheduler, sets dirty again. The lifecycle callbacks start,
 * stop and clear the scheduler.
 */
package app.view

import android.os.Handler
import android.os.Looper
import layout.Child
import lifecycle.LifecycleCallbacks
import observer.ReadObserver

class ListRenderer(val host: RenderHost) : PixelSet, LifecycleCallbacks {
  var dirty = true
  private val items = ArrayList<Any?>()
  private val onSettled: (Unit) -> Unit = { dirty = true }
  private var handler: Handler? = null
  // Runs callbacks on the main thread, posting them there when called from another thread.
  private val scheduler = ReadObserver { task ->
    if (Looper.myLooper() == Looper.getMainLooper()) {
      task()
    } else {
      (handler ?: Handler(Looper.getMainLooper()).also { handler = it }).post(task)
    }
  }

  override fun render(h: RenderState, list: List<Child>) {
    items.clear()
    scheduler.observe(Unit, onSettled) { applyItems(list, h) }
    dirty = false
  }

  override fun hasChanges(list: List<Child>): Boolean {
    // A payload that is not a Matrix2 compares as null, which matches the null stored for it.
    if (dirty || list.size != items.size) return true
    return list.indices.any { i ->
      val item = list[i].payload()
      (item as? Matrix2) != items[i]
    }
  }

  override fun onDiscard() {}

  override fun onDestroy() {
    scheduler.stop()
    scheduler.clear()
  }

  override fun onPause() {
    scheduler.start()
  }

  private fun applyItems(list: List<Child>, h: RenderState) {
    for (element in list) {
      val item = element.payload() as? Matrix2
      if (item != null) {
        val filter = item.ref()
        val depthMask = host.containerFor(filter)
        val ref = DeviceInfo2(filter.id(), depthMask)
        item.action()(ref)
      }
      // Nulls are stored too, so the cache indices line up with the list.
      items.add(item)
    }
    // Commits once, after every child is handled.
    host.commit(h)
  }
}
