/*
 * Holds one recipe as mutable properties, which callers can also set one by one after the empty
 * constructor, where numbers start at zero and strings at null.
 */
package com.talretix.cakerecipes.saladrecipes.models

class ListItem {
    var id: Int = 0
    var isFavorite = false
    var time: Int = 0
    var serve: Int = 0
    var calories: Int = 0
    var name: String? = null
    var type: String? = null
    var imageUrl: String? = null
    var ingredient: String? = null
    var instruction: String? = null

    constructor() {}

    /**
     * Sets every field except id and isFavorite, which stay 0 and false.
     */
    constructor(time: Int, serve: Int, calories: Int, name: String, type: String, imageUrl: String, ingredient: String, instruction: String) {
        this.time = time
        this.serve = serve
        this.calories = calories
        this.name = name
        this.type = type
        this.imageUrl = imageUrl
        this.ingredient = ingredient
        this.instruction = instruction
    }

}
