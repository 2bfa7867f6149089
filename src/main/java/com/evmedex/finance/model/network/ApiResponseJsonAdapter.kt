/*
 * Reads and writes ApiResponse JSON objects through Moshi, passing each field to an adapter taken
 * from the Moshi instance, with the payload adapter built from the one type argument supplied.
 * Decoding records which optional keys appeared, so that keys left out get ApiResponse's declared
 * defaults instead of null.
 */
package com.evmedex.finance.model.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class ApiResponseJsonAdapter<T>(
  moshi: Moshi,
  types: Array<Type>
) : JsonAdapter<ApiResponse<T>>() {
  /**
   * The payload adapter reads types[0], so exactly one type argument is needed for T.
   */
  init {
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  /**
   * Caches the reflective constructor after its first lookup; being volatile, a lookup on another
   * thread is seen, and a repeated lookup just stores the same constructor again.
   */
  @Volatile
  private var constructorRef: Constructor<ApiResponse<T>>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("code", "msg", "data")

  private val codeAdapter: JsonAdapter<Int> =
      moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "code")

  private val msgAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "msg")

  private val dataAdapter: JsonAdapter<T?> = moshi.adapter<T?>(types[0], emptySet(), "data")

  override fun fromJson(reader: JsonReader): ApiResponse<T> {
    var code: Int? = null
    var msg: String? = null
    var data: T? = null
    // Starts with every bit set; bit 1 is cleared when "msg" is read and bit 2 when "data" is
    // read, so a set bit marks a parameter whose default must apply.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for code is rejected here, whereas a missing code is only reported after
          // the whole object has been read.
          code = codeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        }
        1 -> {
          msg = msgAdapter.fromJson(reader)
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          data = dataAdapter.fromJson(reader)
          mask = mask and (1 shl 2).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, meaning both optional keys were present, so the
    // plain constructor is enough. For {"code":0,"data":{}} the mask ends as 0xfffffffb and the
    // else branch runs.
    if (mask == 0xfffffff9.toInt()) {
      return ApiResponse<T>(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        msg = msg,
        data = data
      )
    } else {
      // The defaults-aware constructor takes the mask plus a marker argument and fills every
      // parameter whose bit is still set with its Kotlin default, so a missing "msg" becomes ""
      // rather than null.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          (ApiResponse::class.java.getDeclaredConstructor(kotlin.Int::class.javaPrimitiveType,
              String::class.java, Object::class.java, kotlin.Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<ApiResponse<T>>).also { this.constructorRef = it }
      return localConstructor.newInstance(
        code ?: throw Util.missingProperty("code", "code", reader), 
        msg,
        data,
        mask,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: ApiResponse<T>?) {
    // Writes every field, including null msg and data, in the fixed order code, msg, data.
    requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("code")
    codeAdapter.toJson(writer, value.code)
    writer.name("msg")
    msgAdapter.toJson(writer, value.msg)
    writer.name("data")
    dataAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ApiResponse").append(')') }
}
