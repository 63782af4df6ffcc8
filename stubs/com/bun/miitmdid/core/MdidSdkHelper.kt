/*
 * Stand-in for the MSA OAID SDK. The real SDK's licence is the app's certificate (accessPem); this
 * stand-in's certificate check refuses every certificate, so it never answers with an OAID.
 */
package com.bun.miitmdid.core

import android.content.Context

fun interface IIdentifierListener {
    fun onSupport(oaid: String?)
}

object MdidSdkHelper {
    /** The request is accepted and the listener answers later. */
    const val INIT_INFO_RESULT_DELAY = 1
    const val INIT_ERROR_CERT_ERROR = 2

    fun InitSdk(context: Context, certPem: String, listener: IIdentifierListener): Int =
        INIT_ERROR_CERT_ERROR
}
