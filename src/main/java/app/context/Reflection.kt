package app.context

import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier

/**
 * A reflective handle: [type] is the class looked into, [value] the instance (or the result of the
 * last call); a null value means static access. A failed lookup or call gives success = false.
 */
class Reflection(val type: Class<*>?, val value: Any?, val success: Boolean = true) {

    companion object {
        val FACTORY = Factory
    }

    object Factory {
        /** Wraps the class named [className]; unknown names give a failed handle. */
        fun byName(className: String): Reflection = try {
            Reflection(Class.forName(className), null)
        } catch (e: Throwable) {
            Reflection(null, null, false)
        }

        /** Wraps [clazz] for static access. */
        fun wrap(clazz: Class<*>): Reflection = Reflection(clazz, null)

        /** Wraps [obj] for instance access. */
        fun forObject(obj: Any): Reflection = Reflection(obj.javaClass, obj)
    }

    /** Calls the method [name] taking args.size arguments; the result is wrapped. */
    fun callMethod(name: String, vararg args: Any?): Reflection {
        val method = findMethod(name, args) ?: return Reflection(null, null, false)
        return try {
            method.isAccessible = true
            val target = if (Modifier.isStatic(method.modifiers)) null else value
            val result = method.invoke(target, *args)
            Reflection(result?.javaClass ?: method.returnType, result)
        } catch (e: Throwable) {
            Reflection(null, null, false)
        }
    }

    /** Writes [fieldValue] into the field [name]; success tells whether it was written. */
    fun setField(name: String, fieldValue: Any?): Reflection {
        val field = findField(name) ?: return Reflection(type, value, false)
        return try {
            field.isAccessible = true
            field.set(if (Modifier.isStatic(field.modifiers)) null else value, fieldValue)
            Reflection(type, value)
        } catch (e: Throwable) {
            Reflection(type, value, false)
        }
    }

    private fun findMethod(name: String, args: Array<out Any?>): Method? {
        var c: Class<*>? = type
        while (c != null) {
            c.declaredMethods.firstOrNull { m ->
                m.name == name && m.parameterTypes.size == args.size &&
                        m.parameterTypes.indices.all { i -> accepts(m.parameterTypes[i], args[i]) }
            }?.let { return it }
            c = c.superclass
        }
        return null
    }

    private fun findField(name: String): Field? {
        var c: Class<*>? = type
        while (c != null) {
            try {
                return c.getDeclaredField(name)
            } catch (e: NoSuchFieldException) {
                c = c.superclass
            }
        }
        return null
    }

    private fun accepts(param: Class<*>, arg: Any?): Boolean {
        if (arg == null) return !param.isPrimitive
        val boxed = when (param) {
            java.lang.Integer.TYPE -> java.lang.Integer::class.java
            java.lang.Long.TYPE -> java.lang.Long::class.java
            java.lang.Boolean.TYPE -> java.lang.Boolean::class.java
            java.lang.Float.TYPE -> java.lang.Float::class.java
            java.lang.Double.TYPE -> java.lang.Double::class.java
            java.lang.Short.TYPE -> java.lang.Short::class.java
            java.lang.Byte.TYPE -> java.lang.Byte::class.java
            java.lang.Character.TYPE -> java.lang.Character::class.java
            else -> param
        }
        return boxed.isInstance(arg)
    }
}
