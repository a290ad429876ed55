/*
 * Stores recipes in one SQLite table and reads them back as whole rows, as single fields by id, or
 * as a raw cursor. SQLiteOpenHelper opens the database lazily: the first call to readableDatabase
 * or writableDatabase triggers onCreate, or onUpgrade when DB_VERSION rises. Writers (addItems,
 * setFavoriteById) and readers share the column constants and the COLUMN projection in the
 * companion object. The favorite flag is written as a Boolean and filtered as "1", so favorite
 * lists depend on it being stored as 1 or 0. Callers reach one shared helper through getInstance.
 */
package com.talretix.cakerecipes.saladrecipes.databases

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.talretix.cakerecipes.saladrecipes.models.ListItem

import java.util.ArrayList

/**
 * Callers can build a helper directly with the constructor or share one through getInstance; both
 * open the same file named by DB_NAME.
 */
class DatabaseHelper(private val context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
    /**
     * Each read of this property runs a new query, so a toggle made with setFavoriteById shows up
     * on the next access. The list holds ListItem objects typed as Any.
     */
    val favoriteRowList: List<Any>
        get() {
            val listItems: MutableList<Any> = ArrayList()
            val db: SQLiteDatabase = this.writableDatabase
            val cursor: Cursor = db.query(
                TABLE_NAME,
                COLUMN,
                "$COL_FAVORITE = ?",
                arrayOf("1"),
                null,
                null,
                null,
                null
            )
            // moveToFirst returns false on an empty result, so no favorites gives an empty list
            // rather than an error.
            if (cursor.moveToFirst()) {
                do {
                    // The favorite column is selected through COLUMN but not copied into the item;
                    // every row here is a favorite anyway.
                    val listItem = ListItem()
                    listItem.id=cursor.getInt(cursor.getColumnIndexOrThrow(COL_ID))
                    listItem.name = cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME))
                    listItem.type = cursor.getString(cursor.getColumnIndexOrThrow(COL_TYPE))
                    listItem.imageUrl =
                        cursor.getString(cursor.getColumnIndexOrThrow(COL_IMAGE_URL))
                    listItem.calories =
                        cursor.getInt(cursor.getColumnIndexOrThrow(COL_CALORIES))
                    listItem.serve = cursor.getInt(cursor.getColumnIndexOrThrow(COL_SERVE))
                    listItem.time = cursor.getInt(cursor.getColumnIndexOrThrow(COL_TIME))
                    listItem.ingredient =
                        cursor.getString(cursor.getColumnIndexOrThrow(COL_INGREDIENTS))
                    listItem.instruction =
                        cursor.getString(cursor.getColumnIndexOrThrow(COL_INSTRUCTION))
                    listItems.add(listItem)
                } while (cursor.moveToNext())
            }
            cursor.close()
            return listItems
        }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Raising DB_VERSION drops the whole table, so every recipe and favorite flag is lost, and
        // onCreate builds an empty table.
        db.execSQL( " DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    /**
     * Returns the new row id, or 0 when the insert fails.
     */
    fun addItems(
        name: String, type: String, imageUrl: String, time: Int, serve: Int,
        calories: Int, ingredients: String, instructions: String
    ): Long {
        val database: SQLiteDatabase = this.readableDatabase
        val values = ContentValues()
        values.put(COL_NAME, name)
        values.put(COL_TYPE, type)
        values.put(COL_IMAGE_URL, imageUrl)
        values.put(COL_TIME, time)
        values.put(COL_SERVE, serve)
        values.put(COL_CALORIES, calories)
        values.put(COL_INGREDIENTS, ingredients)
        values.put(COL_INSTRUCTION, instructions)
        // A false Boolean is bound as 0, so each new recipe starts out of the favorites filter,
        // which matches "1".
        values.put(COL_FAVORITE, false)
        var result = database.insert(TABLE_NAME, null, values)
        // SQLite returns -1 on a failed insert, and AUTOINCREMENT ids start at 1, so any success
        // is above 0. For example, the first insert returns 1 and the branch closes the database.
        if (result > 0L) {
            database.close()
        } else {
            // a failed insert is reported as 0
            result = 0L
        }
        return result
    }
    /**
     * Matches type exactly with SQLite's default binary comparison, so "Salad" and "salad" are
     * different types. Unknown types give an empty list.
     */
    fun getRowByType(type: String): List<Any> {
        val listItems: MutableList<Any> = ArrayList()
        val db = this.writableDatabase
        val cursor = db.query(
            TABLE_NAME, COLUMN, "$COL_TYPE = ? ",
            arrayOf(type), null, null, null, null)
        if (cursor.moveToFirst()) {
            do {
                val listItem = ListItem()
                listItem.id = cursor.getInt(cursor.getColumnIndexOrThrow(COL_ID))
                listItem.name = cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME))
                listItem.type = cursor.getString(cursor.getColumnIndexOrThrow(COL_TYPE))
                listItem.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow(COL_IMAGE_URL))
                listItem.calories = cursor.getInt(cursor.getColumnIndexOrThrow(COL_CALORIES))
                listItem.serve = cursor.getInt(cursor.getColumnIndexOrThrow(COL_SERVE))
                listItem.time = cursor.getInt(cursor.getColumnIndexOrThrow(COL_TIME))
                listItem.ingredient = cursor.getString(cursor.getColumnIndexOrThrow(COL_INGREDIENTS))
                listItem.instruction = cursor.getString(cursor.getColumnIndexOrThrow(COL_INSTRUCTION))
                listItems.add(listItem)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return listItems
    }

    /**
     * Each by-id getter queries a single column for a single row. If no row has that id, the
     * method returns a fixed fallback value.
     */
    fun getNameById(id: Int): String {
        val db: SQLiteDatabase = this.readableDatabase
        val cursor: Cursor = db.query(
            TABLE_NAME, arrayOf(COL_NAME),
            "$COL_ID = ?", arrayOf(id.toString()), null, null, null, null
        )
        // use closes the cursor whether the block returns normally or throws.
        return cursor.use {
            if (cursor.moveToFirst()) {
                // Only COL_NAME is projected, so getColumnIndex resolves to index 0 here.
                cursor.getString(cursor.getColumnIndex(COL_NAME))
            } else "No Name Found"
        }
    }

    fun getTypeById(id: Int): String {
        val db: SQLiteDatabase = this.readableDatabase
        val cursor: Cursor = db.query(
            TABLE_NAME, arrayOf(COL_TYPE),
            "$COL_ID = ?", arrayOf(id.toString()), null, null, null, null
        )
        return cursor.use {
            if (cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndex(COL_TYPE))
            } else "No Type Found"
        }
    }

    /**
     * A missing id and a stored 0 both return 0, so callers can't tell them apart from the result
     * alone.
     */
    fun getCalorieById(id: Int): Int {
        val db: SQLiteDatabase = this.readableDatabase
        val cursor: Cursor = db.query(
            TABLE_NAME, arrayOf(COL_CALORIES),
            "$COL_ID = ?", arrayOf(id.toString()), null, null, null, null
        )
        return cursor.use {
            if (cursor.moveToFirst()) {
                cursor.getInt(cursor.getColumnIndex(COL_CALORIES))
            } else 0
        }
    }

    fun getTimeById(id: Int): Int {
        val db: SQLiteDatabase = this.readableDatabase
        val cursor: Cursor = db.query(
            TABLE_NAME, arrayOf(COL_TIME),
            "$COL_ID = ?", arrayOf(id.toString()), null, null, null, null
        )
        return cursor.use {
            if (cursor.moveToFirst()) {
                cursor.getInt(cursor.getColumnIndex(COL_TIME))
            } else 0
        }
    }

    /**
     * Same single-column lookup as getTimeById, with 0 as the fallback for an unknown id.
     */
    fun getServeById(id: Int): Int {
        val db: SQLiteDatabase = this.readableDatabase
        val cursor: Cursor = db.query(
            TABLE_NAME, arrayOf(COL_SERVE),
            "$COL_ID = ?", arrayOf(id.toString()), null, null, null, null
        )
        return cursor.use {
            if (cursor.moveToFirst()) {
                cursor.getInt(cursor.getColumnIndex(COL_SERVE))
            } else 0
        }
    }

    /**
     * An unknown id returns the text "No Name Found" here too, so callers that compare against a
     * fallback must use that string.
     */
    fun getIngredientsById(id: Int): String {
        val db: SQLiteDatabase = this.readableDatabase
        val cursor: Cursor = db.query(
            TABLE_NAME, arrayOf(COL_INGREDIENTS),
            "$COL_ID = ?", arrayOf(id.toString()), null, null, null, null
        )
        return cursor.use {
            if (cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndex(COL_INGREDIENTS))
            } else "No Name Found"
        }
    }

    fun getInstructionsById(id: Int): String {
        val db: SQLiteDatabase = this.readableDatabase
        val cursor: Cursor = db.query(
            TABLE_NAME, arrayOf(COL_INSTRUCTION),
            "$COL_ID = ?", arrayOf(id.toString()), null, null, null, null
        )
        return cursor.use {
            if (cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndex(COL_INSTRUCTION))
            } else "No Name Found"
        }
    }

    /**
     * Falls back to "No Image Url Found", which is not a usable URL if passed on to an image
     * loader unchecked.
     */
    fun getImageUrlById(id: Int): String {
        val db: SQLiteDatabase = this.readableDatabase
        val cursor: Cursor = db.query(
            TABLE_NAME, arrayOf(COL_IMAGE_URL),
            "$COL_ID = ?", arrayOf(id.toString()), null, null, null, null
        )
        return cursor.use {
            if (cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndex(COL_IMAGE_URL))
            } else "No Image Url Found"
        }
    }

    /**
     * update's affected-row count is discarded; an unknown id changes nothing and raises no error.
     */
    fun setFavoriteById(id: Int, isFavorite: Boolean) {
        val values = ContentValues()
        // true is bound as 1, which is the value the favorite queries filter on.
        values.put(COL_FAVORITE, isFavorite)
        val db = this.writableDatabase
        db.update(TABLE_NAME, values, "$COL_ID = ?", arrayOf(id.toString()))
    }

    /**
     * Returns 1 for a favorite and 0 for a non-favorite or an unknown id.
     */
    fun getFavoriteById(id: Int): Int {
        val db: SQLiteDatabase = this.readableDatabase
        val cursor: Cursor = db.query(
            TABLE_NAME, arrayOf(COL_FAVORITE),
            "$COL_ID = ?", arrayOf(id.toString()), null, null, null, null
        )
        return cursor.use {
            if (cursor.moveToFirst()) {
                cursor.getInt(cursor.getColumnIndex(COL_FAVORITE))
            } else 0
        }
    }

    /**
     * Uses the same filter as favoriteRowList but hands back the open cursor. The caller owns it
     * and must close it.
     */
    fun searchByFavorites(): Cursor {
        val db: SQLiteDatabase = this.readableDatabase
        val cursor: Cursor = db.query(
            TABLE_NAME,
            COLUMN,
            "$COL_FAVORITE = ?",
            arrayOf("1"),
            null,
            null,
            null,
            null
        )
        return cursor
    }

    companion object {
        /**
         * Set on the first getInstance call and reused for the rest of the process.
         */
        private var instance: DatabaseHelper? = null
        private val DB_NAME = "Database.db"
        private val TABLE_NAME ="recipeTable"
        private val DB_VERSION = 1
        val COL_ID = "_id"
        val COL_NAME= "name"
        val COL_TYPE = "type"
        val COL_IMAGE_URL = "imageUrl"
        val COL_TIME = "time"
        val COL_SERVE = "serve"
        val COL_CALORIES = "calories"
        val COL_INGREDIENTS = "ingredients"
        val COL_INSTRUCTION = "instruction"
        val COL_FAVORITE = "favorite"
        /**
         * _id is the primary key, and AUTOINCREMENT keeps ids from being reused after deletes.
         * SQLite gives the declared BOOLEAN column NUMERIC affinity, so a "1" argument compares
         * equal to a stored 1.
         */
        private val CREATE_TABLE =
            " CREATE TABLE " + TABLE_NAME + " ( " +
                    COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COL_NAME + " TEXT, " +
                    COL_TYPE + " TEXT, " +
                    COL_IMAGE_URL + " TEXT, " +
                    COL_TIME + " INTEGER, " +
                    COL_SERVE + " INTEGER, " +
                    COL_CALORIES + " INTEGER, " +
                    COL_INGREDIENTS+ " TEXT, " +
                    COL_INSTRUCTION + " TEXT, " +
                    COL_FAVORITE + " BOOLEAN )"
        /**
         * Full projection used by the list queries and searchByFavorites; every name must match a
         * column in CREATE_TABLE, or getColumnIndexOrThrow fails.
         */
        private val COLUMN = arrayOf(
            COL_ID, COL_NAME,
            COL_TYPE, COL_IMAGE_URL, COL_TIME,
            COL_SERVE, COL_CALORIES, COL_INGREDIENTS,
            COL_INSTRUCTION, COL_FAVORITE
        )

        /**
         * The first call's context is kept by the shared helper; later calls ignore their argument
         * and return the same object.
         */
        fun getInstance(context: Context): DatabaseHelper {
            if (instance == null) {
                instance = DatabaseHelper(context)
            }
            return instance!!
        }
    }
}
