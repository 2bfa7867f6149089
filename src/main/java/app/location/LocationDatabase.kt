package app.location

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

/** The Room database holding the Location table. */
abstract class LocationDatabase : RoomDatabase() {

    abstract fun locationDao(): LocationDao

    companion object {
        @Volatile
        private var instance: LocationDatabase? = null

        /** The app's database, file "location.db", opened on first use. */
        fun get(context: Context): LocationDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, LocationDatabase::class.java, "location.db")
                .build().also { instance = it }
        }
    }
}
