/*
 * Moshi adapter that converts a push message between JSON and UMengHelper.UMPushMsg. fromJson
 * reads msg_id, display_type and body in any order and hands the nested body object to the adapter
 * Moshi supplies for UMPushBody. It then requires all three before it builds the message. toJson
 * writes the same three names in a fixed order.
 */
package com.evmedex.finance.helper

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UMengHelper_UMPushMsgJsonAdapter(moshi: Moshi) : JsonAdapter<UMengHelper.UMPushMsg>() {
    /**
     * Indices 0, 1 and 2 here match the when branches in fromJson.
     */
    val options: JsonReader.Options = JsonReader.Options.of("msg_id", "display_type", "body");
    /**
     * Used for both msg_id and display_type, which are both plain strings.
     */
    val msgIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "msgId");
    val bodyAdapter: JsonAdapter<UMengHelper.UMPushBody> = moshi.adapter(UMengHelper.UMPushBody::class.java, emptySet(), "body");
    override fun fromJson(reader: JsonReader): UMengHelper.UMPushMsg? {
        reader.beginObject();
        var msgId: String? = null;
        var displayType: String? = null;
        var body: UMengHelper.UMPushBody? = null;
        while(reader.hasNext()) {
            when(reader.selectName(this.options)) {
                0 -> msgId = this.msgIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msgId", "msg_id", reader);
                1 -> displayType = this.msgIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayType", "display_type", reader);
                // bodyAdapter consumes the whole nested object, so the body's own required fields
                // are enforced there.
                2 -> body = this.bodyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("body", "body", reader);
                -1 -> {
                    reader.skipName();
                    reader.skipValue();
                }
            }

        }

        reader.endObject();
        // The checks run in declaration order, so an input that lacks both msg_id and body reports
        // msg_id.
        return if(msgId == null) {
            throw Util.missingProperty("msgId", "msg_id", reader)
        } else if(displayType == null) {
            throw Util.missingProperty("displayType", "display_type", reader)
        } else if(body == null) {
            throw Util.missingProperty("body", "body", reader)
        } else UMengHelper.UMPushMsg(msgId, displayType, body);
    }

    override fun toJson(writer: JsonWriter, value: UMengHelper.UMPushMsg?) {
        // A null message is rejected; callers that need to write null must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("msg_id");
        this.msgIdAdapter.toJson(writer, value.msgId);
        writer.name("display_type");
        this.msgIdAdapter.toJson(writer, value.displayType);
        writer.name("body");
        this.bodyAdapter.toJson(writer, value.body);
        writer.endObject();
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(UMengHelper.UMPushMsg)";
    }

}
