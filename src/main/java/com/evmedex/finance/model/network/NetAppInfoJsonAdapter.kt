/*
 * Converts NetAppInfo to and from a JSON object with four string keys, all of them optional. Every
 * field passes through a single shared nullable-string adapter. Unknown keys are skipped, and any
 * missing key leaves its field null.
 */
package com.evmedex.finance.model.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NetAppInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NetAppInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("version", "code", "versionUrl",
      "content")

  /**
   * Shared by all four fields, since each of them is a nullable String.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "version")

  /**
   * Nothing is required, so {} decodes to a NetAppInfo whose fields are all null, and no
   * missing-property error can occur.
   */
  override fun fromJson(reader: JsonReader): NetAppInfo {
    var version: String? = null
    var code: String? = null
    var versionUrl: String? = null
    var content: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> version = stringAdapter.fromJson(reader)
        1 -> code = stringAdapter.fromJson(reader)
        2 -> versionUrl = stringAdapter.fromJson(reader)
        // Indices 0 to 3 follow the key order in options; reordering that list without changing
        // these branches would swap fields.
        3 -> content = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NetAppInfo(
      version = version,
      code = code,
      versionUrl = versionUrl,
      content = content
    )
  }

  override fun toJson(writer: JsonWriter, value: NetAppInfo?) {
    // Null field values are written as JSON nulls, so all four keys are always written.
    requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("version")
    stringAdapter.toJson(writer, value.version)
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.name("versionUrl")
    stringAdapter.toJson(writer, value.versionUrl)
    writer.name("content")
    stringAdapter.toJson(writer, value.content)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("NetAppInfo").append(')') }
}
