/*
 * Loads the application's mimeType.json asset as a map, closing each stream; as a function object
 * it is the lazy initializer behind mimeTypes.
 */
package app.http

import android.util.JsonReader
import app.context.AppContextHolder
import app.json.convert.JsonConverter
import java.io.InputStreamReader

object MimeTypeLoader : () -> Map<*, *> {
    override fun invoke(): Map<*, *> {
        return AppContextHolder.application.resources.assets.open("mimeType.json").use {
            InputStreamReader(it).use {
                JsonReader(it).use {
                    JsonConverter.readValue(it, Map::class.java, String::class.java)
                }
            }
        }
    }
}
