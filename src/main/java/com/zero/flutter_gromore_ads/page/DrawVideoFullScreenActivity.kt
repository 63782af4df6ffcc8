package com.zero.flutter_gromore_ads.page

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.dp.DPSdk

/**
 * The content SDK's full-screen short-video feed; it closes at once while the SDK isn't
 * initialised.
 */
class DrawVideoFullScreenActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!DPSdk.isInitSuccess()) {
            finish()
            return
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, DPSdk.factory().createDraw()).commit()
        }
    }
}
