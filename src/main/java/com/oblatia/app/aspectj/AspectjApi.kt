/*
 * Holds four process-wide endpoint strings in a companion object, each exposed as a read-write
 * property backed by a private field that starts empty; AspectjController reads them to seed its
 * URL white-list and to choose where reports are POSTed.
 */
package com.oblatia.app.aspectj

interface AspectjApi {
    companion object {
        private var SERVER_LOCAL:String = ""
        private var SERVER_LINE:String = ""
        private var SERVER_MONITOR:String = ""
        private var SERVER_DD:String = ""

        /**
         * ip白名单设置
         * */
        var serverLocal:String
          get() = SERVER_LOCAL
          set(ip) {SERVER_LOCAL = ip}

        /**
         * ip白名单设置
         * */
        var serverLine:String
            get() = SERVER_LINE
            set(ip) {SERVER_LINE = ip}

        /**
         * 监控上报地址
         * */
        var serverMonitor:String
            get() = SERVER_MONITOR
            set(ip) {SERVER_MONITOR = ip}

        /**
         * dd 服务地址
         * */
        var serverDD:String
            get() = SERVER_DD
            set(ip) {SERVER_DD = ip}
    }
}
