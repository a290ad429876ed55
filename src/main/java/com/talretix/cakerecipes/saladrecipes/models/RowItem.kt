/*
 * Pairs a recipe category name with the image URL shown for it.
 */
package com.talretix.cakerecipes.saladrecipes.models

class RowItem(var recipeType: String?, var recipeTypeImageUrl: String?)
