/*
 * Feeds a RecyclerView from a mixed list of RowItem categories and NativeExpressAdView ads.
 * getItemViewType picks the kind purely from the position modulo RecipeCategories.ITEMS_PER_AD,
 * and onCreateViewHolder and onBindViewHolder inflate and cast to match. The caller must therefore
 * place an ad object at every position that modulo selects and a RowItem everywhere else, or the
 * casts throw. A tapped category opens ResultActivity with its recipeType. Ads are attached only
 * while CheckInternetConnection reports a connection, and their row is hidden otherwise.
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
import com.talretix.cakerecipes.saladrecipes.activities.ResultActivity
import com.talretix.cakerecipes.saladrecipes.fragments.RecipeCategories
import com.talretix.cakerecipes.saladrecipes.models.RowItem
import com.talretix.cakerecipes.saladrecipes.utils.CheckInternetConnection
import com.talretix.cakerecipes.saladrecipes.utils.PicassoClients

import java.util.ArrayList

/**
 * The list passed in must be an ArrayList, because the init block casts it to one.
 */
class RecipeCategoriesAdapter(listItems: List<Any>, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listItems: ArrayList<Any> = ArrayList()

    init {
        this.listItems = listItems as ArrayList<Any>
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Any view type other than the menu type gets the ad container layout.
        if (viewType == MENU_ITEM_VIEW_TYPE) {
            val menuItemLayoutView = LayoutInflater.from(viewGroup.context).inflate(R.layout.categories_custom_layout,
                    viewGroup, false)
            holder = ViewHolder(menuItemLayoutView)
        } else if (viewType == NATIVE_EXPRESS_AD_VIEW_TYPE) {
            val nativeExpressLayoutView = LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.native_express_ad_container, viewGroup, false)
            holder = NativeExpressAdViewHolder(nativeExpressLayoutView)
        } else {
            val nativeExpressLayoutView = LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.native_express_ad_container, viewGroup, false)
            holder = NativeExpressAdViewHolder(nativeExpressLayoutView)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the position, giving the same answer getItemViewType gave
        // when the holder was created.
        val viewType = getItemViewType(position)
        if (viewType == MENU_ITEM_VIEW_TYPE) {
            val menuItemHolder = holder as ViewHolder
            // Throws ClassCastException if a non-RowItem sits at a menu position.
            val rowItem = listItems[position] as RowItem
            menuItemHolder.rowTitle.text = rowItem.recipeType
            PicassoClients.downloadImage(this.context, rowItem.recipeTypeImageUrl, menuItemHolder.rowImage)
            /*set a listener on the items in the recycler view adapter*/
            holder.itemView.setOnClickListener {
                // ResultActivity receives the category name under the key "Title".
                val intent = gotoResultActivity("Title", rowItem.recipeType, ResultActivity::class.java)
                context.startActivity(intent)
            }
        } else if (viewType == NATIVE_EXPRESS_AD_VIEW_TYPE) {
            val nativeExpressHolder = holder as NativeExpressAdViewHolder
            val adView = listItems[position] as NativeExpressAdView
            val adCardView = nativeExpressHolder.itemView as ViewGroup
            // A recycled container may still hold the ad from an earlier position, so it is
            // emptied first.
            if (adCardView.childCount > 0) {
                adCardView.removeAllViews()
            }
            // A view can have only one parent, so addView would throw IllegalStateException if the
            // ad were still attached to another container.
            if (adView.parent != null) {
                (adView.parent as ViewGroup).removeView(adView)
            }
            val context = holder.itemView.context
            // When offline, both the card and its container are set to GONE, so the row takes no
            // space instead of showing an empty card.
            if (CheckInternetConnection.isInternetConnectionAvailable(context)) {
                nativeExpressHolder.cardView.visibility = View.VISIBLE
                adCardView.visibility = View.VISIBLE
                adCardView.addView(adView)
            } else {
                nativeExpressHolder.cardView.visibility = View.GONE
                adCardView.visibility = View.GONE
            }
        } else {
            val nativeExpressHolder = holder as NativeExpressAdViewHolder
            val adView = listItems[position] as NativeExpressAdView
            val adCardView = nativeExpressHolder.itemView as ViewGroup
            if (adCardView.childCount > 0) {
                adCardView.removeAllViews()
            }
            if (adView.parent != null) {
                (adView.parent as ViewGroup).removeView(adView)
            }
            val context = holder.itemView.context
            if (CheckInternetConnection.isInternetConnectionAvailable(context)) {
                nativeExpressHolder.cardView.visibility = View.VISIBLE
                adCardView.visibility = View.VISIBLE
                adCardView.addView(adView)
            } else {
                nativeExpressHolder.cardView.visibility = View.GONE
                adCardView.visibility = View.GONE
            }
        }
    }

    //Every fourth item, starting at position 0, is a NativeExpressAdView item
    override fun getItemViewType(position: Int): Int {
        // Position 0 is always an ad, since 0 modulo any nonzero ITEMS_PER_AD is 0.
        return if (position % RecipeCategories.ITEMS_PER_AD == 0) NATIVE_EXPRESS_AD_VIEW_TYPE else MENU_ITEM_VIEW_TYPE
    }

    override fun getItemCount(): Int {
        // The count includes ad entries as well as categories.
        return listItems.size
    }

    /*Use constant values as numbers to distinguish between items in the same Recycler View*/
    companion object {
        /**
         * These values are only compared with each other, so any two distinct numbers work.
         */
        private val MENU_ITEM_VIEW_TYPE = 0
        private var NATIVE_EXPRESS_AD_VIEW_TYPE = 1
    }

    /**
     * The child views are looked up once per holder and reused across rebinds.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //The view is the each item in the recycler view
        val rowTitle: TextView
        val rowImage: ImageView

        init {
            rowTitle = itemView.findViewById(R.id.row_title) as TextView
            rowImage = itemView.findViewById(R.id.row_image) as ImageView
        }
    }

    inner class NativeExpressAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: CardView
        init {
            // The card inside the ad container is hidden or shown together with the container when
            // connectivity changes.
            cardView = view.findViewById(R.id.ad_card_view) as CardView
        }
    }

    /*create an intent that opens the result activity,
    * passing the value as an extra under the given key
    * */
    private fun gotoResultActivity(key: String, value: String?, resultActivity: Class<*>): Intent {
        // The intent names the target class explicitly and is started from the adapter's context.
        val intent = Intent(context, resultActivity)
        intent.putExtra(key, value)
        return intent
    }
}
