/*
 * Starts the app as a launcher would and checks that the splash screen opens MainActivity after
 * its delay and finishes itself. It then opens the home screen from that same intent and prints
 * and checks its toolbar title and the category names.
 */
package com.talretix.cakerecipes.saladrecipes

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import com.talretix.cakerecipes.saladrecipes.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The app's start: README's start command runs this test and prints the home screen. */
class LaunchTest : AppTest() {

    @Test
    fun launcherAnimatesThenOpensHomeAndFinishes() {
        // The launcher activity is looked up from the package's launch intent rather than named in
        // the test.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = start(Class.forName(launch.component!!.className) as Class<AppCompatActivity>, launch)
        // Moves the main looper's clock two seconds ahead so the splash screen's delayed start of
        // the next screen runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

        val next = started(splash)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val home = start(MainActivity::class.java, next)
        val rows = home.findViewById<RecyclerView>(R.id.recycler_view)
        println("Toolbar: " + home.supportActionBar!!.title)
        // Positions 0, 4 and 8 hold ad rows, so dropping every multiple of four leaves positions
        // 1, 2, 3, 5, 6 and 7, the six category titles.
        val categories = (0 until rows.adapter!!.itemCount).filter { it % 4 != 0 }.map { rows.row(it).text(R.id.row_title) }
        categories.forEach { println("  $it") }
        assertEquals("Recipe Categories", home.supportActionBar!!.title)
        assertEquals(listOf("Chicken Salad", "Beef Salad", "Vegetable Salad", "Fruit Salad", "Fish Salad", "Pasta Salad"), categories)
    }
}
