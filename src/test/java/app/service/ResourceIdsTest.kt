/*
 * Checks under Robolectric that the ids exposed by ResourceIds, ViewIds and ItemIds name real
 * resources of the expected kinds, by asking the application's Resources for a size or a type
 * name.
 */
package app.service

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.res.ids.ItemIds
import app.support.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The resource ids the code writes as numbers resolve, under Robolectric, to resources of the right type. */
@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {

    @Test
    fun numericIdsResolve() {
        val resources = ApplicationProvider.getApplicationContext<Context>().resources
        // A positive pixel size shows the first id names a dimension; an id with no resource
        // behind it would make this call throw.
        assertTrue(resources.getDimensionPixelSize(ResourceIds.firstResourceId) > 0)
        assertEquals("dimen", resources.getResourceTypeName(ResourceIds.secondResourceId))
        assertEquals("id", resources.getResourceTypeName(ViewIds.viewId))
        assertEquals("drawable", resources.getResourceTypeName(ItemIds.itemId))
    }
}
