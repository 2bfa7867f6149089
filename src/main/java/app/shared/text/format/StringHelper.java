package app.shared.text.format;

import androidx.recyclerview.widget.RecyclerView;

import b.d.b.s3.q1;
import b.d.b.s3.r;
import b.d.b.s3.r1;
import b.d.b.w1;
import b.f.a.b_2;

import com.obs.services.internal.ObsHeaders;
import com.obs.services.internal.V2Headers;
import com.obs.services.internal.handler.XmlResponsesSaxParser;
import com.obs.services.internal.io.HttpMethodReleaseInputStream;
import com.obs.services.model.BaseBucketRequest;
import com.obs.services.model.SpecialParamEnum;
import com.tencent.mm.opensdk.utils.Log;
import com.umeng.commonsdk.debug.UMLogUtils;

import d.h.a.u;

import e.b0.z.b.x0.f.q;
import e.b0.z.b.x0.m.j1.j;
import e.b0.z.b.x0.m.j1.m;
import e.x.b.l;
import e.x.c.y;

import g.a.a.p;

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
    public static StringBuilder newBuilderWithJ(String str, j jVar, String str2) {
        return new StringBuilder().append(str).append(jVar).append(str2);
    }

    public static StringBuilder newBuilderWithM(String str, m mVar, String str2) {
        return new StringBuilder().append(str).append(mVar).append(str2);
    }

    public static Object invokeMapped(g.a.a.a0.a aVar, p pVar, int i, l lVar) {
        // aVar.d is applied to pVar first, then aVar.e with i; lVar receives the final result.
        return lVar.invoke(aVar.e(aVar.d(pVar), i));
    }

    /**
     * The result comes from a builder seeded with qVar and then given qVar2.
     */
    public static q mergeQualifiers(q qVar, q qVar2) {
        q.c_2 x = q.x(qVar);
        x.j(qVar2);
        return x.l();
    }

    /**
     * The message is appended to the caller's builder before logging; a null message appends
     * "null".
     */
    public static void appendErrorLog(Exception exception, StringBuilder stringBuilder, String str) {
        stringBuilder.append(exception.getMessage());
        Log.e(str, stringBuilder.toString());
    }

    public static void postFailure(String str, b_2 completer) {
        completer.c(new w1.a(str));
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

    public static String appendViewName(RecyclerView recyclerView, StringBuilder stringBuilder) {
        stringBuilder.append(recyclerView.A());
        return stringBuilder.toString();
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
     * Appends uVar.y(), then str, then uVar.f(); either call may throw IOException.
     */
    public static String appendUrlParts(u uVar, StringBuilder stringBuilder, String str) throws IOException {
        stringBuilder.append(uVar.y());
        stringBuilder.append(str);
        stringBuilder.append(uVar.f());
        return stringBuilder.toString();
    }

    /**
     * Int arithmetic wraps silently on overflow; "a" (hash 97), i 1, i2 31 gives (1 + 97) * 31 =
     * 3038.
     */
    public static int combineHash(String str, int i, int i2) {
        return (i + str.hashCode()) * i2;
    }

    /**
     * rVar goes into list before the new r is built; the returned r is not added to list.
     */
    public static r addAndCreate(List list, r rVar, r1.b_2 bVar, r1.a aVar) {
        list.add(rVar);
        return new r(bVar, aVar);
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

    public static String concatWithM(String str, b.k.a.m mVar, String str2) {
        return str + mVar + str2;
    }

    public static String concatPair(String str, String str2) {
        return str + str2;
    }

    public static String concatTriple(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    /**
     * rVar and q1Var are appended to their lists; the returned q1 is a new instance that neither
     * list holds.
     */
    public static q1 addToListsAndCreate(List list, r rVar, ArrayList arrayList, q1 q1Var) {
        list.add(rVar);
        arrayList.add(q1Var);
        return new q1();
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

    public static String appendJClassName(j jVar, StringBuilder stringBuilder) {
        // Uses jVar's runtime class, so a subclass reports its own class rather than j.
        stringBuilder.append(y.a(jVar.getClass()));
        return stringBuilder.toString();
    }

    public static String appendMClassName(m mVar, StringBuilder stringBuilder) {
        stringBuilder.append(y.a(mVar.getClass()));
        return stringBuilder.toString();
    }
}
