/*
 * Reads Android system properties by reflecting on SystemProperties, and reports MIUI when the
 * MIUI version-name property is non-empty.
 */
package app.device.miui

import app.context.Reflection

object MiuiSystemProps {
    fun getSystemProperty(key: String, defaultValue: String): String {
        val props = Reflection.FACTORY.byName("android.os.SystemProperties")
        // Any non-String result, null included, yields defaultValue.
        return props.callMethod("get", key, defaultValue).value as? String ?: defaultValue
    }

    fun isMiui(): Boolean {
        return getSystemProperty("ro.miui.ui.version.name", "").isNotEmpty()
    }
}
