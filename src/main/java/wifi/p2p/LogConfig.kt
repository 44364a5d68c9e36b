package wifi.p2p

import logging.LogAppender

/**
 * Logger2's configuration: its appenders and callbacks, with the two settings it was built with.
 */
class LogConfig(val level: Int, val enabled: Boolean) {
    var appenders: List<LogAppender?> = emptyList()
        private set
    var logCallbacks: Any? = null
        private set

    /**
     * Both setters return this so a config can be built in one chain before setInstance.
     */
    fun setLogAppenderList(list: List<LogAppender?>): LogConfig {
        appenders = list
        return this
    }

    fun setLogCallbacks(callbacks: Any?): LogConfig {
        logCallbacks = callbacks
        return this
    }

    companion object {
        /**
         * Volatile so a config set on one thread is seen on others. getInstance is null until a
         * config is set.
         */
        @Volatile
        private var instance: LogConfig? = null

        @JvmStatic
        fun setInstance(config: LogConfig) {
            instance = config
        }

        @JvmStatic
        fun getInstance(): LogConfig? = instance
    }
}
