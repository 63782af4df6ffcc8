/*
 * Holds the event names for the ad startup flow as string constants and reports any one of them
 * through the Umeng analytics agent. Each constant's value equals its own name, so the string
 * Umeng counts matches the identifier used in code. The names are grouped by stage, and many
 * stages have paired success and failure or exist and non-exist names. eventReport accepts any
 * string, not only these constants.
 */
package com.jallenia.startover_lib

import android.content.Context
import com.umeng.analytics.MobclickAgent

object ReportManager {
    private const val TAG = "AdInitTag"

    /**
     * 进入应用初始化广告方法
     */
    const val PRE_INIT_AD = "PRE_INIT_AD"


    /**
     * 闪屏初始化广告
     */
    const val INIT_AD_ERROR = "INIT_AD_ERROR"
    /**
     * Success counterpart of INIT_AD_ERROR in the splash initialization group.
     */
    const val INIT_AD_COMPLETE = "INIT_AD_COMPLETE"


    /**
     * 获取黑名单
     */
    const val START_GET_BLACKID = "START_GET_BLACKID"
    /**
     * These two outcomes pair with START_GET_BLACKID, which marks the start of the same request.
     */
    const val GET_BLACKID_SUCCESS = "GET_BLACKID_SUCCESS"
    const val GET_BLACKID_ERROR = "GET_BLACKID_ERROR"


    /**
     * 预获取OAID
     */
    const val PRE_INIT_OAID = "PRE_INIT_OAID"
    /**
     * These two names form a pair that separates the cases after PRE_INIT_OAID.
     */
    const val EXIST_OAID = "EXIST_OAID"
    const val NON_EXIST_OAID = "NON_EXIST_OAID"


    /**
     * UM统计
     */
    const val UM_INIT = "UM_INIT"
    const val UM_INIT_BACK = "UM_INIT_BACK"
    const val UM_ALREWAD_INIT = "UM_ALREWAD_INIT"


    /**
     * OAID获取验证
     */
    const val OAID_ACCESS = "OAID_ACCESS"
    const val OAID_P1_NOT_NULL = "OAID_P1_NOT_NULL"
    const val OAID_P1_NULL = "OAID_P1_NULL"
    const val OAID_P1_OAID_NULL_OR_EMPTY = "OAID_P1_OAID_NULL_OR_EMPTY"
    const val OAID_REPORT = "OAID_REPORT"
    const val FIRST_INTERFACE_OAID = "FIRST_INTERFACE_OAID"
    const val FIRST_INTERFACE_NON_OAID = "FIRST_INTERFACE_NON_OAID"
    const val TYR_AGAIN_GET_OAID = "TYR_AGAIN_GET_OAID"


    /**
     * 获取到OAID触发初始化
     */
    const val INIT_HELPER_CALL_ERROR = "INIT_HELPER_CALL_ERROR"
    const val OAID_ERROR = "OAID_ERROR"
    const val GET_AD_CONFIG_SUCCESS = "GET_AD_CONFIG_SUCCESS"

    const val GET_AD_CONFIG_OAID_EMPTY = "GET_AD_CONFIG_OAID_EMPTY"
    const val GET_AD_CONFIG_OAID_EXIST = "GET_AD_CONFIG_OAID_EXIST"


    /**
     * 初始化失败返回
     */
    const val GET_AD_CONFIG_ERROR = "GET_AD_CONFIG_ERROR"
    const val AD_INIT_BACK = "AD_INIT_BACK"
    const val AD_ALREADY_INIT_BACK = "AD_ALREADY_INIT_BACK"


    /**
     * 预获取OAID没有返回
     */
    const val RETURN_EMPTY = "RETURN_EMPTY"
    const val TIMEOUT = "TIMEOUT"


    /**
     * 初始化OAID没有返回
     */

    const val INIT_ERROR_BEGIN = "INIT_ERROR_BEGIN"
    /**
     * The INIT_ERROR_ names share a prefix with INIT_ERROR_BEGIN, so their reports can be grouped
     * by that prefix.
     */
    const val INIT_ERROR_LOAD_CONFIGFILE = "INIT_ERROR_LOAD_CONFIGFILE"
    const val INIT_ERROR_DEVICE_NOSUPPORT = "INIT_ERROR_DEVICE_NOSUPPORT"
    const val INIT_ERROR_MANUFACTURER_NOSUPPORT = "INIT_ERROR_MANUFACTURER_NOSUPPORT"


    /**
     * 合规
     */
    const val IS_AGREE_FALSE = "IS_AGREE_FALSE"
    const val IS_AGREE_TRUE = "IS_AGREE_TRUE"


    /**
     * 黑名单
     */
    const val IS_BLACK_0 = "IS_BLACK_0"
    const val IS_BLACK_OTHER = "IS_BLACK_OTHER"


    /**
     * 合规
     */
    const val COMPLIANCE_IN_RANGE = "COMPLIANCE_IN_RANGE"
    const val COMPLIANCE_OUT_RANGE = "COMPLIANCE_OUT_RANGE"


    /**
     * Passes the name straight to MobclickAgent.onEvent with no check against the constants above.
     */
    fun eventReport(context: Context, event: String) {
        MobclickAgent.onEvent(context, event)
    }
}
