package com.zero.flutter_gromore_ads.event

/**
 * An ad's event for Dart: which ad kind (type), what happened (action), the adUUID that Dart gave
 * the ad, and any further data.
 */
class AdEvent(
    val type: String,
    val action: String,
    val adUUID: String,
    val data: HashMap<String, Any> = HashMap()
) {
    fun toMap(): Map<String, Any> =
        mapOf("type" to type, "action" to action, "adUUID" to adUUID, "data" to data)
}
