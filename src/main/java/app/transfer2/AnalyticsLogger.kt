package app.transfer2

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsLogger {
    /**
     * The instance is created on first use, so the application must be available by then.
     */
    @get:JvmName("analyticsLazy")
    val analyticsInstance: Lazy<FirebaseAnalytics> = lazy {
        FirebaseAnalytics.getInstance(getApplication())
    }

    fun getAnalyticsInstance(): Lazy<FirebaseAnalytics> = analyticsInstance

    // 获取 FirebaseAnalytics 实例（外部只读）
    @get:JvmName("analyticsValue")
    val analytics: FirebaseAnalytics
        get() = analyticsInstance.value

    fun getAnalytics(): FirebaseAnalytics = analytics

    /**
     * 记录事件（事件名 + 参数）
     * @param eventName 事件名称
     * @param category 事件分类
     * @param function1 功能描述
     * @param function2 对应 function2 参数
     * @param parameter 对应 datatype 参数
     * @param label 对应 label 参数
     */
    fun logEventWithParams(
        eventName: String,
        category: String,
        function1: String?,
        function2: String?,
        parameter: String?,
        label: String?
    ) {
        // Null arguments are stored as null string values under their keys.
        analyticsInstance.value.logEvent (eventName, Bundle().apply {
            putString("category", category)
            putString("function1", function1)
            putString("function2", function2)
            putString("datatype", parameter)
            putString("label", label)
        })
    }

    fun logPhoneEvent(eventName: String, label0: String?, label1: String?, label2: String?) {
        analyticsInstance.value.logEvent (eventName, Bundle().apply {
            putString("category", "PhoneToPhone")
            putString("function1", "PhoneToPhone")
            putString("function2", "AndroidToiPhone")
            putString("datatype", "BasicData")
            putString("label1", label0)
            putString("label2", label1)
            putString("label3", label2)
        })
    }

    /**
     * Label keys start at zero ("label0", "label1"…), unlike logPhoneEvent, which uses label1 to
     * label3.
     */
    fun logEventWithLabels(eventName: String, vararg labels: String?) {

        analyticsInstance.value.logEvent (eventName, Bundle().apply {
            putString("category", "PhoneToPhone")
            putString("function1", "PhoneToPhone")
            putString("function2", "AndroidToiPhone")
            putString("datatype", "BasicData")
            labels.forEachIndexed { index, label ->
                putString("label$index", label)
            }
        })
    }
    /**
     * 简化版方法：function2 与 datatype 默认为 "-"，label 固定为 "-"
     * 适用于用户仅关心事件名与主要参数的场景
     */
    fun logNewAccDataEvent(
        eventName: String,
        category: String,
        function1: String,
        function2: String = "-",
        parameter: String = "-"
    ) {
        // 直接复用完整方法，固定部分参数为默认值
        logEventWithParams(
            eventName = eventName,
            category = category,
            function1 = function1,
            function2 = function2,
            parameter = parameter,
            label = "-"
        )
    }

    /** The form the screens call: from, method, type and category are category, function1, function2 and datatype. */
    @JvmStatic
    @JvmOverloads
    fun logEventWithDefaults(eventName: String, from: String, method: String?, type: String? = "-", category: String? = "-") =
        logEventWithParams(eventName, from, method, type, category, "-")

    /** The compiled callers' form: limit is the defaults mask, whose bits 8 and 16 leave function2 and datatype at "-". */
    @JvmStatic
    fun logEventWithDefaults(eventAction: String, contentAsType: String, platformHint: String?, platformOS: String?,
                             additionalParams: String?, limit: Int) =
        logEventWithDefaults(eventAction, contentAsType, platformHint, if (limit and 8 != 0) "-" else platformOS,
            if (limit and 16 != 0) "-" else additionalParams)


    /**
     * "label" is always sent as an empty string.
     */
    @JvmStatic
    fun logActionEvent(eventName: String, action: String) {

        analyticsInstance.value.logEvent (eventName, Bundle().apply {
            putString("action", action)
            putString("label", "")
        })
    }

    fun logEvent(eventName: String, action: String) = logActionEvent(eventName, action)
}

/** The name the transfer code calls it by. */
typealias TransferAnalytics = AnalyticsLogger
