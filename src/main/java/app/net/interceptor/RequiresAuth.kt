package app.net.interceptor

/** Marks a Retrofit call that must carry the user's token (see [AuthInterceptor]). */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class RequiresAuth
