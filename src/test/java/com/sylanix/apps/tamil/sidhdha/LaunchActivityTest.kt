package com.sylanix.apps.tamil.sidhdha

import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {
    @Test
    fun partsEntryOpensTheGridWithItsData() {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.launch_menu_list)
        shadowOf(list).performItemClick(0)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TipsTableMenuActivity::class.java.name, next.component?.className)
        assertEquals(66, next.getStringArrayListExtra("indicesList")!!.size)
    }
}
