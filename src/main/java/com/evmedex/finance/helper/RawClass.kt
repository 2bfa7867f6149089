package com.evmedex.finance.helper

import com.squareup.moshi.Types
import java.lang.reflect.Type

/** The class a (possibly generic) type erases to: List<String> gives List, T gives its bound. */
fun Type.rawClass(): Class<*> = Types.getRawType(this)
