/*
 * Converts EmptyBusinessResponse to and from a JSON object with the keys code, errorMsg and
 * message. Reading matches each key by its position in options and hands it to an Int or String
 * adapter. Keys it does not know are skipped, and the object is built once the whole object has
 * been read.
 */
package com.evmedex.finance.model.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EmptyBusinessResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EmptyBusinessResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "errorMsg", "message")

  private val codeAdapter: JsonAdapter<Int> =
      moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "code")

  /**
   * One nullable-string adapter serves both errorMsg and message, because the two have the same
   * type.
   */
  private val errorMsgAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "errorMsg")

  /**
   * The class declares no defaults, so a missing errorMsg or message simply stays null and the
   * primary constructor is always used.
   */
  override fun fromJson(reader: JsonReader): EmptyBusinessResponse {
    var code: Int? = null
    var errorMsg: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null code throws at once, which differs from a code key that is absent.
          code = codeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        }
        1 -> errorMsg = errorMsgAdapter.fromJson(reader)
        // The index follows the order of options: "message" is 2 and is read with the shared
        // string adapter.
        2 -> message = errorMsgAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Throws when the "code" key never appeared; duplicate keys keep the last value read.
    return EmptyBusinessResponse(
      code = code ?: throw Util.missingProperty("code", "code", reader),
      errorMsg = errorMsg,
      message = message
    )
  }

  override fun toJson(writer: JsonWriter, value: EmptyBusinessResponse?) {
    // A null value is refused; writing code as null requires wrapping this adapter with nullSafe.
    requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("code")
    codeAdapter.toJson(writer, value.code)
    writer.name("errorMsg")
    errorMsgAdapter.toJson(writer, value.errorMsg)
    writer.name("message")
    errorMsgAdapter.toJson(writer, value.message)
    writer.endObject()
  }

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("EmptyBusinessResponse").append(')') }
}
