/*
 * A shared ColorDrawable callback whose invoke leaves the drawable untouched.
 */
package app.gradient

import android.graphics.drawable.ColorDrawable

object ColorDrawableCallback : (ColorDrawable) -> Unit {
    override fun invoke(drawable: ColorDrawable) {
    }

}
