package app.net.interceptor

import device.session.UserSession
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation

/** Adds the header "token: <UserSession.accessToken>" to calls whose service method is marked [RequiresAuth]. */
object AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val method = request.tag(Invocation::class.java)?.method()
        if (method == null || !method.isAnnotationPresent(RequiresAuth::class.java)) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("token", UserSession.accessToken).build())
    }
}
