package app.device.miui;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Proxy handler that forwards every call to target, rewriting only the first argument of the two
 * toast methods.
 */
public final class ToastInterceptor implements InvocationHandler {
    public final Object target;

    // Toast requests are forwarded as if posted by the "android" package.
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        if (Intrinsics.areEqual("enqueueToast", method.getName()) || Intrinsics.areEqual("enqueueToastEx", method.getName())) {
            // Changes the caller's array in place; a null or empty argument array here throws.
            args[0] = "android";
        }
        return method.invoke(this.target, Arrays.copyOf(args, args.length));
    }

    public ToastInterceptor(Object target) {
        this.target = target;
    }
}
