// A small replacement for kotpref's enum support (com.chibatching.kotpref:enum-support), which is not
// served here (kotpref itself is): an enum preference stored under its constant's name.
package com.chibatching.kotpref.enumpref

import android.content.SharedPreferences
import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.pref.AbstractPref
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

inline fun <reified T : Enum<*>> KotprefModel.enumValuePref(
    default: T,
    key: String? = null
): AbstractPref<T> = EnumValuePref(T::class, default, key)

class EnumValuePref<T : Enum<*>>(
    enumClass: KClass<T>,
    private val default: T,
    override val key: String?
) : AbstractPref<T>() {
    private val constants = enumClass.java.enumConstants

    override fun getFromPreference(property: KProperty<*>, preference: SharedPreferences): T {
        val name = preference.getString(preferenceKey, default.name)
        return constants.firstOrNull { it.name == name } ?: default
    }

    override fun setToPreference(property: KProperty<*>, value: T, preference: SharedPreferences) {
        preference.edit().putString(preferenceKey, value.name).apply()
    }

    override fun setToEditor(property: KProperty<*>, value: T, editor: SharedPreferences.Editor) {
        editor.putString(preferenceKey, value.name)
    }
}
