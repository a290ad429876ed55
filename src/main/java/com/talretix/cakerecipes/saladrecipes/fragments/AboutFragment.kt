/*
 * Shows five tappable rows, each opening the store listing of another app. onCreateView inflates
 * the layout, keeps each row in a field and registers this fragment as the click listener for all
 * of them. onClick picks the listing by the tapped view's id and first tries a market: URI, then
 * falls back to the matching https page if that start throws.
 */
package com.talretix.cakerecipes.saladrecipes.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.talretix.cakerecipes.saladrecipes.R

class AboutFragment : Fragment(), View.OnClickListener {

    /**
     * Set only in onCreateView; they stay null until the view is inflated.
     */
    private var saladRecipes: RelativeLayout? = null
    private var dietRecipes: RelativeLayout? = null
    private var juiceRecipes: RelativeLayout? = null
    private var chickenRecipes: RelativeLayout? = null
    private var iceCreamRecipes: RelativeLayout? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null inflater throws here; attachToRoot is false because the fragment manager adds the
        // returned view to the container itself.
        val root = inflater!!.inflate(R.layout.about_us_layout, container, false)
        // If an id is missing or names a view that is not a RelativeLayout, the cast throws and
        // the view is never returned.
        saladRecipes = root.findViewById(R.id.salad_recipe) as RelativeLayout
        dietRecipes = root.findViewById(R.id.diet_recipe) as RelativeLayout
        juiceRecipes = root.findViewById(R.id.juice_recipe) as RelativeLayout
        chickenRecipes = root.findViewById(R.id.chicken_recipe) as RelativeLayout
        iceCreamRecipes = root.findViewById(R.id.icecream_recipe) as RelativeLayout

        // All five rows share one listener, so onClick must tell them apart by view id.
        saladRecipes!!.setOnClickListener(this)
        dietRecipes!!.setOnClickListener(this)
        juiceRecipes!!.setOnClickListener(this)
        chickenRecipes!!.setOnClickListener(this)
        iceCreamRecipes!!.setOnClickListener(this)

        return root
    }

    /**
     * The when has no else branch, so a click from any other view does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            // startActivity throws when no app handles the market: scheme; the catch then opens
            // the web page instead, and an exception from that second start is not caught.
            R.id.salad_recipe -> try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.samplestudio.saladrecipes")))
            } catch (anfe: Exception) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.samplestudio.saladrecipes")))
            }

            R.id.diet_recipe -> try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.samplestudio.dietrecpie")))
            } catch (anfe: Exception) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.samplestudio.dietrecpie")))
            }

            R.id.juice_recipe -> try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.samplestudio.juicerecipes")))
            } catch (anfe: Exception) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.samplestudio.juicerecipes")))
            }

            R.id.chicken_recipe -> try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.samplestudio.chickenrecipes")))
            } catch (anfe: Exception) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.samplestudio.chickenrecipes")))
            }

            R.id.icecream_recipe -> try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.samplestudio.icecreamrecipes")))
            } catch (anfe: Exception) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.samplestudio.icecreamrecipes")))
            }
        }
    }
}
