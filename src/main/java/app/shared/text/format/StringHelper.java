package app.shared.text.format;

import androidx.recyclerview.widget.RecyclerView;

import com.obs.services.internal.ObsHeaders;
import com.obs.services.internal.V2Headers;
import com.obs.services.internal.handler.XmlResponsesSaxParser;
import com.obs.services.internal.io.HttpMethodReleaseInputStream;
import com.obs.services.model.BaseBucketRequest;
import com.obs.services.model.SpecialParamEnum;
import com.tencent.mm.opensdk.utils.Log;
import com.umeng.commonsdk.debug.UMLogUtils;

import com.squareup.moshi.JsonReader;

import kotlin.jvm.internal.Reflection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

/**
 * Static string helpers. Methods taking a StringBuilder modify the caller's builder in place and
 * return its entire contents, not just the appended part.
 */
public class StringHelper {
    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderWithInt(String str, int i, String str2) {
        return new StringBuilder().append(str).append(i).append(str2);
    }

    public static StringBuilder newBuilderPair(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }

    public static StringBuilder newBuilderTriple(String str, String str2, String str3) {
        return new StringBuilder().append(str).append(str2).append(str3);
    }

    public static StringBuilder newBuilderQuad(String str, String str2, String str3, String str4, String str5) {
        return new StringBuilder().append(str).append(str2).append(str3).append(str4).append(str5);
    }

    /**
     * jVar is appended through String.valueOf, so a null becomes the text "null".
     */
    public static StringBuilder newBuilderWithJ(String str, Object jVar, String str2) {
        return new StringBuilder().append(str).append(jVar).append(str2);
    }

    public static StringBuilder newBuilderWithM(String str, Object mVar, String str2) {
        return new StringBuilder().append(str).append(mVar).append(str2);
    }

    /**
     * The message is appended to the caller's builder before logging; a null message appends
     * "null".
     */
    public static void appendErrorLog(Exception exception, StringBuilder stringBuilder, String str) {
        stringBuilder.append(exception.getMessage());
        Log.e(str, stringBuilder.toString());
    }

    public static void concatException(String str, Exception exception) {
        String str2 = str + exception;
    }

    public static void concatThrowable(String str, Throwable th) {
        String str2 = str + th;
    }

    public static void appendWithChar(StringBuilder stringBuilder, String str, char c, String str2) {
        stringBuilder.append(str);
        stringBuilder.append(c);
        stringBuilder.append(str2);
    }

    public static void appendThree(StringBuilder stringBuilder, String str, String str2, String str3) {
        stringBuilder.append(str);
        stringBuilder.append(str2);
        stringBuilder.append(str3);
    }

    public static void appendFour(StringBuilder stringBuilder, String str, String str2, String str3, String str4) {
        stringBuilder.append(str);
        stringBuilder.append(str2);
        stringBuilder.append(str3);
        stringBuilder.append(str4);
    }

    public static String appendObsHeader(ObsHeaders obsHeaders, StringBuilder stringBuilder, String str) {
        stringBuilder.append(obsHeaders.headerPrefix());
        stringBuilder.append(str);
        return stringBuilder.toString();
    }

    public static String appendV2Header(V2Headers v2Headers, StringBuilder stringBuilder, String str) {
        stringBuilder.append(v2Headers.headerPrefix());
        stringBuilder.append(str);
        return stringBuilder.toString();
    }

    /**
     * Puts str under the enum's string code, overwriting any existing entry for that code, then
     * returns the bucket name.
     */
    public static String putParamAndGetBucket(SpecialParamEnum specialParamEnum, HashMap hashMap, String str, BaseBucketRequest baseBucketRequest) {
        hashMap.put(specialParamEnum.getOriginalStringCode(), str);
        return baseBucketRequest.getBucketName();
    }

    /**
     * Appends reader.peek(), then str, then reader.getPath(); either call may throw IOException.
     */
    public static String appendTokenAndPath(JsonReader reader, StringBuilder stringBuilder, String str) throws IOException {
        stringBuilder.append(reader.peek());
        stringBuilder.append(str);
        stringBuilder.append(reader.getPath());
        return stringBuilder.toString();
    }

    /**
     * Int arithmetic wraps silently on overflow; "a" (hash 97), i 1, i2 31 gives (1 + 97) * 31 =
     * 3038.
     */
    public static int combineHash(String str, int i, int i2) {
        return (i + str.hashCode()) * i2;
    }

    public static String appendClassName(Class cls, StringBuilder stringBuilder) {
        stringBuilder.append(cls.getName());
        return stringBuilder.toString();
    }

    public static String appendClassNameWithSuffix(Class cls, StringBuilder stringBuilder, String str) {
        stringBuilder.append(cls.getName());
        stringBuilder.append(str);
        return stringBuilder.toString();
    }

    public static String concatInt(String str, int i) {
        return str + i;
    }

    public static String concatIntSuffix(String str, int i, String str2) {
        return str + i + str2;
    }

    /**
     * Ints are concatenated as text, not added: ("x", 1, "-", 2) gives "x1-2".
     */
    public static String concatIntPair(String str, int i, String str2, int i2) {
        return str + i + str2 + i2;
    }

    public static String concatIntQuad(String str, int i, String str2, int i2, String str3) {
        return str + i + str2 + i2 + str3;
    }

    public static String concatLong(String str, long j) {
        return str + j;
    }

    public static String concatWithFragment(String str, androidx.fragment.app.Fragment fragment, String str2) {
        return str + fragment + str2;
    }

    public static String concatPair(String str, String str2) {
        return str + str2;
    }

    public static String concatTriple(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    public static String concatQuad(String str, String str2, String str3, String str4) {
        return str + str2 + str3 + str4;
    }

    public static String appendUrl(String str, StringBuilder stringBuilder) {
        stringBuilder.append(UMLogUtils.makeUrl(str));
        return stringBuilder.toString();
    }

    public static StringBuilder newBuilderChar(char c) {
        return new StringBuilder().append(c);
    }

    /**
     * i is only the initial capacity, so longer text still fits; a negative i throws
     * NegativeArraySizeException.
     */
    public static StringBuilder newBuilderCapacity(int i, String str) {
        return new StringBuilder(i).append(str);
    }

    public static String appendIntChar(StringBuilder stringBuilder, int i, char c) {
        stringBuilder.append(i);
        stringBuilder.append(c);
        return stringBuilder.toString();
    }

    public static String appendIntString(StringBuilder stringBuilder, int i, String str) {
        stringBuilder.append(i);
        stringBuilder.append(str);
        return stringBuilder.toString();
    }

    public static String appendObject(StringBuilder stringBuilder, Object obj, String str) {
        stringBuilder.append(obj);
        stringBuilder.append(str);
        return stringBuilder.toString();
    }

    public static String appendStringChar(StringBuilder stringBuilder, String str, char c) {
        stringBuilder.append(str);
        stringBuilder.append(c);
        return stringBuilder.toString();
    }

    public static String appendStringPair(StringBuilder stringBuilder, String str, String str2) {
        stringBuilder.append(str);
        stringBuilder.append(str2);
        return stringBuilder.toString();
    }

    public static String appendStringTriple(StringBuilder stringBuilder, String str, String str2, String str3) {
        stringBuilder.append(str);
        stringBuilder.append(str2);
        stringBuilder.append(str3);
        return stringBuilder.toString();
    }

    public static Object parseResponse(Response response, XmlResponsesSaxParser xmlResponsesSaxParser, Class cls, boolean z) {
        // z is passed to parse unchanged; the response is read through
        // HttpMethodReleaseInputStream.
        return xmlResponsesSaxParser.parse(new HttpMethodReleaseInputStream(response), cls, z);
    }

    public static String appendJClassName(Object jVar, StringBuilder stringBuilder) {
        // Uses jVar's runtime class, so a subclass reports its own class rather than j.
        stringBuilder.append(Reflection.getOrCreateKotlinClass(jVar.getClass()));
        return stringBuilder.toString();
    }

    public static String appendMClassName(Object mVar, StringBuilder stringBuilder) {
        stringBuilder.append(Reflection.getOrCreateKotlinClass(mVar.getClass()));
        return stringBuilder.toString();
    }
}
