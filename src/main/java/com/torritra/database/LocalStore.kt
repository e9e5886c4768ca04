package com.torritra.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

/**
 * What the app keeps on this device for use without a network: each answer is stored as JSON
 * under its kind and id, and a later one with the same kind and id replaces it.
 */
@Singleton
class LocalStore @Inject constructor(@ApplicationContext context: Context) :
    SQLiteOpenHelper(context, "torritra.db", null, 1) {

    private val gson = Gson()

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE store (kind TEXT NOT NULL, id TEXT NOT NULL, json TEXT NOT NULL, " +
                "PRIMARY KEY (kind, id))"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun save(kind: String, id: String, value: Any): Completable = Completable.fromAction {
        val values = ContentValues().apply {
            put("kind", kind)
            put("id", id)
            put("json", gson.toJson(value))
        }
        writableDatabase.insertWithOnConflict("store", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Fails with NoSuchElementException when nothing is stored under kind and id.
     */
    fun <T> load(kind: String, id: String, type: Class<T>): Observable<T> = Observable.fromCallable {
        read("kind = ? AND id = ?", arrayOf(kind, id), type).firstOrNull()
            ?: throw NoSuchElementException("Nothing stored for $kind $id")
    }

    fun <T> loadAll(kind: String, type: Class<T>): Observable<List<T>> =
        Observable.fromCallable { read("kind = ?", arrayOf(kind), type) }

    private fun <T> read(selection: String, args: Array<String>, type: Class<T>): List<T> =
        readableDatabase.query("store", arrayOf("json"), selection, args, null, null, "id").use {
            generateSequence { if (it.moveToNext()) gson.fromJson(it.getString(0), type) else null }
                .toList()
        }

    companion object {
        const val ROOMS = "rooms"
        const val JOINED_ROOM = "joinedRoom"
        const val SESSION = "session"
        const val SESSION_FILTER = "sessionFilter"
    }
}
