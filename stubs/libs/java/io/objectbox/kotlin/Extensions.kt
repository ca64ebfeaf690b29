// A small replacement for ObjectBox's Kotlin extensions (objectbox-kotlin 2.9.1), since ObjectBox's
// native store is not served for every machine here: just boxFor<T>().
package io.objectbox.kotlin

import io.objectbox.Box
import io.objectbox.BoxStore

inline fun <reified T : Any> BoxStore.boxFor(): Box<T> = boxFor(T::class.java)
