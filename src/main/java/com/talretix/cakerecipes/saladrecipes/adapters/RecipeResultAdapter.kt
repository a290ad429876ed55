/*
 * Feeds a RecyclerView with one mixed list in which some positions hold NativeExpressAdView
 * objects and the rest hold ListItem recipes. getItemViewType picks the row kind from the position
 * alone. onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the list
 * entry at that position to the type that row kind expects, so the caller must place ads at
 * exactly the positions getItemViewType marks. Recipe rows show name, time, servings, an image
 * loaded through PicassoClients and a favourite icon read from DatabaseHelper, and a tap opens
 * DetailsActivity. Ad rows reattach the prepared ad view, or hide themselves when there is no
 * internet connection.
 */
package com.talretix.cakerecipes.saladrecipes.adapters

import android.content.Context
import android.content.Intent
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.NativeExpressAdView
import com.talretix.cakerecipes.saladrecipes.R
import com.talretix.cakerecipes.saladrecipes.activities.DetailsActivity
import com.talretix.cakerecipes.saladrecipes.activities.ResultActivity
import com.talretix.cakerecipes.saladrecipes.databases.DatabaseHelper
import com.talretix.cakerecipes.saladrecipes.models.ListItem
import com.talretix.cakerecipes.saladrecipes.utils.CheckInternetConnection
import com.talretix.cakerecipes.saladrecipes.utils.PicassoClients

class RecipeResultAdapter(listItems: List<Any>, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the caller's own list, not a copy, because init only casts it, so later changes the
     * caller makes to that list are seen here.
     */
    private var listItems: ArrayList<Any> = ArrayList()
    private val helper: DatabaseHelper

    init {
        // The cast throws ClassCastException unless the list passed in really is a
        // java.util.ArrayList, so a read-only list such as one built by listOf cannot be passed.
        this.listItems = listItems as ArrayList<Any>
        helper = DatabaseHelper.getInstance(context)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Any view type other than the recipe type falls through to the ad layout, so only these
        // two holder classes ever reach onBindViewHolder.
        if (viewType == MENU_ITEM_VIEW_TYPE) {
            val menuItemLayoutView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.result_custom_layout, viewGroup, false)
            holder = ViewHolder(menuItemLayoutView)
        } else if (viewType == NATIVE_EXPRESS_AD_VIEW_TYPE) {
            val nativeExpressLayoutView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.native_express_ad_container, viewGroup, false)
            holder = NativeExpressAdViewHolder(nativeExpressLayoutView)
        } else {
            val nativeExpressLayoutView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.native_express_ad_container, viewGroup, false)
            holder = NativeExpressAdViewHolder(nativeExpressLayoutView)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The row kind is recomputed from the position rather than read from the holder, so the
        // casts below only hold while getItemViewType and onCreateViewHolder use the same mapping.
        val viewType = getItemViewType(position)
        if (viewType == MENU_ITEM_VIEW_TYPE) {
            val menuItemHolder = holder as ViewHolder
            val listItem = listItems[position] as ListItem
            menuItemHolder.recipeName.text = listItem.name
            // Builds text such as "20 minutes, for 4" from a time of 20 and a serve of 4; the
            // wording is fixed in code.
            menuItemHolder.recipeInfo.text = listItem.time.toString() + " minutes, for " + listItem.serve

            PicassoClients.downloadImage(context, listItem.imageUrl, menuItemHolder.recipeImage)
            // Each bind replaces the previous listener, so a recycled row always opens the recipe
            // it now shows, passing that recipe's id under the "ID" extra.
            holder.itemView.setOnClickListener {
                val intent = Intent(context, DetailsActivity::class.java)
                intent.putExtra("ID", listItem.id)
                context.startActivity(intent)
            }

            // A result of 0 selects the not-favourite icon and any other value, for example 1,
            // selects the favourite one; the icon is set on every bind, so a recycled row never
            // keeps the previous recipe's state.
            if (helper.getFavoriteById(listItem.id) == 0)
                menuItemHolder.favImage.setImageResource(R.drawable.not_fav_icon)
            else
                menuItemHolder.favImage.setImageResource(R.drawable.fav_icon)
        } else if (viewType == NATIVE_EXPRESS_AD_VIEW_TYPE) {
            val nativeExpressHolder = holder as NativeExpressAdViewHolder
            val adView = listItems[position] as NativeExpressAdView
            val adCardView = nativeExpressHolder.itemView as ViewGroup
            // The NativeExpressAdViewHolder recycled by the RecyclerView may be a different
            // instance than the one used previously for this position. Clear the
            // NativeExpressAdViewHolder of any subviews in case it has a different
            // AdView associated with it, and make sure the AdView for this position doesn't
            // already have a parent of a different recycled NativeExpressAdViewHolder.
            if (adCardView.childCount > 0) {
                adCardView.removeAllViews()
            }
            if (adView.parent != null) {
                (adView.parent as ViewGroup).removeView(adView)
            }

            // When offline, both the card and its container are set to GONE and the ad is not
            // attached, so the row takes no space. When online, both are made VISIBLE again,
            // because a recycled holder may have been hidden earlier.
            if (CheckInternetConnection.isInternetConnectionAvailable(holder.itemView.context)) {
                nativeExpressHolder.cardView.visibility = View.VISIBLE
                adCardView.visibility = View.VISIBLE
                adCardView.addView(adView)
            } else {
                nativeExpressHolder.cardView.visibility = View.GONE
                adCardView.visibility = View.GONE
            }
        } else {
            // Same ad handling as above, for any other view type; getItemViewType as written never
            // returns one.
            val nativeExpressHolder = holder as NativeExpressAdViewHolder
            val adView = listItems[position] as NativeExpressAdView
            val adCardView = nativeExpressHolder.itemView as ViewGroup

            if (adCardView.childCount > 0) {
                adCardView.removeAllViews()
            }
            if (adView.parent != null) {
                (adView.parent as ViewGroup).removeView(adView)
            }

            if (CheckInternetConnection.isInternetConnectionAvailable(holder.itemView.context)) {
                nativeExpressHolder.cardView.visibility = View.VISIBLE
                adCardView.visibility = View.VISIBLE
                adCardView.addView(adView)
            } else {
                nativeExpressHolder.cardView.visibility = View.GONE
                adCardView.visibility = View.GONE
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is always an ad. For example, with a spacing of 5, ads sit at 0, 5 and 10 and
        // recipes fill the rest. A spacing of 0 would make the modulo throw ArithmeticException.
        return if (position % ResultActivity.ITEMS_PER_AD == 0) NATIVE_EXPRESS_AD_VIEW_TYPE
        else MENU_ITEM_VIEW_TYPE
    }

    override fun getItemCount(): Int {
        // Counts ads and recipes together, since both live in the same list.
        return listItems.size
    }

    /**
     * Looks up the four recipe views once per holder, so binding only sets their contents.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recipeName: TextView = itemView.findViewById(R.id.recipe_title) as TextView
        val recipeInfo: TextView = itemView.findViewById(R.id.recipe_info) as TextView
        val recipeImage: ImageView = itemView.findViewById(R.id.main_image) as ImageView
        val favImage: ImageView = itemView.findViewById(R.id.fav_image) as ImageView
    }

    inner class NativeExpressAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Inner card whose visibility is switched together with the holder's root view when
         * connectivity changes.
         */
        val cardView: CardView = view.findViewById(R.id.ad_card_view) as CardView
    }

    private fun gotoResultActivity(key: String, value: String, resultActivity: Class<*>): Intent {
        val intent = Intent(context, resultActivity)
        intent.putExtra(key, value)
        return intent
    }

    companion object {
        /**
         * The two codes must differ, since getItemViewType returns them and both
         * onCreateViewHolder and onBindViewHolder branch on them.
         */
        private val MENU_ITEM_VIEW_TYPE = 0
        private var NATIVE_EXPRESS_AD_VIEW_TYPE = 1
    }
}
