/*
 * Replaces the RateThisApp library, which no registry here serves. Written from the app's own
 * calls alone: it counts launches, remembers the first one, and asks once both are far enough
 * along. See README.
 */
package com.kobakei.ratethisapp

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog
import java.util.concurrent.TimeUnit

object RateThisApp {

    private const val PREFERENCES = "rate_this_app"
    private const val KEY_FIRST_LAUNCH = "first_launch"
    private const val KEY_LAUNCH_TIMES = "launch_times"
    private const val KEY_NEVER_ASK = "never_ask"

    private var config = Config(7, 10)

    /** Days since the first launch and number of launches that must both be reached. */
    class Config(val installDays: Int, val launchTimes: Int)

    fun init(config: Config) {
        this.config = config
    }

    fun onStart(context: Context) {
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val editor = preferences.edit()
        if (!preferences.contains(KEY_FIRST_LAUNCH)) {
            editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis())
        }
        editor.putInt(KEY_LAUNCH_TIMES, preferences.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply()
    }

    fun showRateDialogIfNeeded(context: Context) {
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val firstLaunch = preferences.getLong(KEY_FIRST_LAUNCH, System.currentTimeMillis())
        val days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - firstLaunch)
        if (preferences.getBoolean(KEY_NEVER_ASK, false) || days < config.installDays
                || preferences.getInt(KEY_LAUNCH_TIMES, 0) < config.launchTimes) {
            return
        }
        val neverAsk = { preferences.edit().putBoolean(KEY_NEVER_ASK, true).apply() }
        AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate now") { _, _ ->
                    neverAsk()
                    try {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
                    } catch (e: ActivityNotFoundException) {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)))
                    }
                }
                // Later changes nothing, so the next launch asks again.
                .setNeutralButton("Later", null)
                .setNegativeButton("No, thanks") { _, _ -> neverAsk() }
                .show()
    }
}
