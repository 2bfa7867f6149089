/*
 * Moshi adapter that converts a push body between JSON and UMengHelper.UMPushBody. Reading walks
 * the object once, matching each name against the options table and storing its value in a local.
 * After the object closes, the four required strings are checked and the body is built. Writing
 * emits all five names in a fixed order, and url is written even when it is null.
 */
package com.evmedex.finance.helper

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UMengHelper_UMPushBodyJsonAdapter(moshi: Moshi) : JsonAdapter<UMengHelper.UMPushBody>() {
    /**
     * Each name's position here is the index that selectName returns in fromJson, so reordering
     * this list means reordering the when branches too.
     */
    val options: JsonReader.Options = JsonReader.Options.of("after_open", "ticker", "title", "text", "url");



    /**
     * One String adapter serves after_open, ticker, title and text for both reading and writing,
     * since all four have the same type.
     */
    val afterOpenAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "afterOpen");



    val urlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url");



    override fun fromJson(reader: JsonReader): UMengHelper.UMPushBody? {
        reader.beginObject();
        var afterOpen: String? = null;
        var ticker: String? = null;
        var title: String? = null;
        var text: String? = null;
        var url: String? = null;
        while(reader.hasNext()) {
            when(reader.selectName(this.options)) {
                // A JSON null for a required field fails here at once instead of waiting for the
                // missing-property check.
                0 -> afterOpen = this.afterOpenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("afterOpen", "after_open", reader);
                1 -> ticker = this.afterOpenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticker", "ticker", reader);
                2 -> title = this.afterOpenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader);
                3 -> text = this.afterOpenAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader);
                // Only url may be null or absent; when it is absent it stays null.
                4 -> url = this.urlAdapter.fromJson(reader);
                -1 -> {
                    // An unknown name is skipped together with its value, so
                    // {"title":"a","extra":1,...} reads as if extra were not there.
                    reader.skipName();
                    reader.skipValue();
                }
            }

        }

        reader.endObject();
        return if(afterOpen == null) {
            throw Util.missingProperty("afterOpen", "after_open", reader)
        } else if(ticker == null) {
            throw Util.missingProperty("ticker", "ticker", reader)
        } else if(title == null) {
            throw Util.missingProperty("title", "title", reader)
        } else if(text == null) {
            throw Util.missingProperty("text", "text", reader)
        } else UMengHelper.UMPushBody(afterOpen, ticker, title, text, url);
    }

    override fun toJson(writer: JsonWriter, value: UMengHelper.UMPushBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("after_open");
        this.afterOpenAdapter.toJson(writer, value.afterOpen);
        writer.name("ticker");
        this.afterOpenAdapter.toJson(writer, value.ticker);
        writer.name("title");
        this.afterOpenAdapter.toJson(writer, value.title);
        writer.name("text");
        this.afterOpenAdapter.toJson(writer, value.text);
        writer.name("url");
        this.urlAdapter.toJson(writer, value.url);
        writer.endObject();
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(UMengHelper.UMPushBody)";
    }
}
