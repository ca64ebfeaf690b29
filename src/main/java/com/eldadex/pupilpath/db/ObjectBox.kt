/*
 * Holds one process-wide BoxStore, built by init from the application context; reading boxStore
 * before init throws.
 */
package com.eldadex.pupilpath.db

import android.content.Context

import com.eldadex.pupilpath.ui.registration.MyObjectBox

import io.objectbox.BoxStore

object ObjectBox {

    lateinit var boxStore: BoxStore
        private set

    fun init(context: Context) {
        boxStore = MyObjectBox.builder()
            .androidContext(context.applicationContext)
            .build()
    }

}
