package app.helper

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import d.c.a.b_2
import d.c.a.h_2
import d.c.a.m.o
import d.c.a.m.y.c.i
import d.c.a.m.y.c.l
import d.c.a.m.y.c.y

class GlideImageLoader : d.f.a.a.u0.a {
    override fun a(context: Context) {
        b_2.d(context).m()
    }

    override fun b(context: Context, url: String, view: ImageView) {
        val requestManager = b_2.d(context)
        // Builds a Drawable-typed request from the manager's fields instead of going through k().
        h_2(requestManager.a_4, requestManager, Drawable::class.java, requestManager.b_5)
            .z(url)
            .y(view)
    }

    override fun c(context: Context) {
        b_2.d(context).n()
    }

    override fun d(context: Context, url: String, view: ImageView) {
        // The load size is fixed at 180 by 180. The o(...) transform pair is passed with true.
        b_2
            .d(context)
            .k()
            .z(url)
            .h(180, 180)
            .m(0.5f)
            .o(o(i(), y(8)), true)
            .y(view)
    }

    /**
     * The size comes from the caller and is set before the URL.
     */
    override fun e(context: Context, view: ImageView, url: String, width: Int, height: Int) {
        b_2
            .d(context)
            .k()
            .h(width, height)
            .z(url)
            .y(view)
    }

    /**
     * Same Drawable request as b, fixed at 200 by 200.
     */
    override fun f(context: Context, url: String, view: ImageView) {
        val requestManager = b_2.d(context)
        h_2(requestManager.a_4, requestManager, Drawable::class.java, requestManager.b_5)
            .z(url)
            .h(200, 200)
            .p(l.c, i())
            .y(view)
    }
}
