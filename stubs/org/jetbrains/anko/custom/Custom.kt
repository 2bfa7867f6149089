// Stand-in for Anko (not served by any registry): ankoView builds any view from a factory, runs its init block and adds it to the parent.
package org.jetbrains.anko.custom

import android.content.Context
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.addBuilt

inline fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T =
    addBuilt(theme, factory, init)
