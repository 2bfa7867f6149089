/*
 * A property delegate that stores one value under `key` in the private "prefs" SharedPreferences
 * file. The runtime type of `defaultValue` chooses which typed getter reads it. After the first
 * read or write, the value is served from `cachedValue`, and writes reach storage only when the
 * value changes.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The suppression covers the `as T` cast of the typed getter's result in `getValue`.
 */
@Suppress("UNCHECKED_CAST")
class PrefsDelegate<T: Any>(
  private val context: Context,
  private val key: String,
  private val defaultValue: T
) : ReadWriteProperty<Any, T> {

  private val preferences: Lazy<SharedPreferences> = lazy {
    context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
  }

  /**
   * Once `loaded` is true, `getValue` returns `cachedValue` without touching storage.
   */
  private var loaded: Boolean = false
  private var cachedValue: T = defaultValue

  override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
    // Before any read, the cache holds `defaultValue`, so setting the default first stores nothing
    // and leaves `loaded` false.
    if (cachedValue != value) {
      cachedValue = value
      loaded = true
      val editor = preferences.value.edit()
      // Only String, Int, Boolean, Float and Long can be stored; `apply()` saves the edit
      // asynchronously.
      when (value) {
        is String -> editor.putString(key, value)
        is Int -> editor.putInt(key, value)
        is Boolean -> editor.putBoolean(key, value)
        is Float -> editor.putFloat(key, value)
        is Long -> editor.putLong(key, value)
        else -> throw IllegalArgumentException("This type can not be saved into SharedPreferences")
      }.apply()
    }
  }

  override fun getValue(thisRef: Any, property: KProperty<*>): T {
    if (!loaded) {
      loaded = true
      // The getter falls back to `defaultValue` when the key is absent; other types throw
      // `IllegalArgumentException`.
      cachedValue = when (defaultValue) {
        is String -> preferences.value.getString(key, defaultValue)
        is Int -> preferences.value.getInt(key, defaultValue)
        is Boolean -> preferences.value.getBoolean(key, defaultValue)
        is Float -> preferences.value.getFloat(key, defaultValue)
        is Long -> preferences.value.getLong(key, defaultValue)
        else -> throw IllegalArgumentException("This type can not be find from SharedPreferences")
      } as T
    }
    return cachedValue
  }
}
