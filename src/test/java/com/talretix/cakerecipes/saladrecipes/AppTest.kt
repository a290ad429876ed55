/*
 * Base class for the Robolectric tests in this package. Before each test, freshInstall clears the
 * database helper and Picasso singletons and installs a Picasso whose downloader fails every
 * request. Subclasses then open screens with start, let posted work run with idle, and read the
 * next launched intent with started. The extension helpers read a laid-out row, a view's text, and
 * the resource an image was made from.
 */
package com.talretix.cakerecipes.saladrecipes

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Downloader
import com.squareup.picasso.Picasso
import com.talretix.cakerecipes.saladrecipes.databases.DatabaseHelper
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException

/** Starts each test on a fresh install: new database, no preferences, images that never reach a network. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * A getter, so each access reads the application Robolectric made for the current test.
     */
    val app get() = RuntimeEnvironment.getApplication()!!
    /**
     * Also a getter, so it calls getInstance again after freshInstall has cleared the field.
     */
    val helper get() = DatabaseHelper.getInstance(app)

    @Before
    fun freshInstall() {
        // Both singletons outlive a test in Robolectric's class loader; each test gets new ones.
        DatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Cleared first because Picasso refuses to set a singleton once one already exists.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        Picasso.setSingletonInstance(Picasso.Builder(app).downloader(object : Downloader {
            // Every image request fails at once with this IOException, so Picasso reports a failed
            // load and never opens a connection.
            override fun load(uri: Uri, networkPolicy: Int) = throw IOException("no network in tests")
            override fun shutdown() {}
        }).build())
    }

    /**
     * setup() creates, starts and resumes the activity; idling the main looper then runs its
     * posted work before any assertion.
     */
    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Takes the next intent off the activity's started queue, so repeated calls see successive
     * launches in order.
     */
    fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /**
     * Only rows that the RecyclerView has laid out have a holder, so positions beyond the visible
     * area cannot be read this way.
     */
    fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The drawable resource the image view's drawable was created from, for comparison with
     * R.drawable values.
     */
    fun View.imageId(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId
}
