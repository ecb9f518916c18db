/*
 * Defines seven launch type codes, 1 through 7, as compile-time constants, each paired with a
 * getter that returns it. The declaration order differs from the numeric order, but each name
 * matches its value, so callers can use either a constant or its getter.
 */
package com.oblatia.framework.ui.launcher

/**
 * 描述：启动类型
 */
class QuavolixLauncherType {
    /**
     * The constants and getters are declared in the same mixed order, so a new type needs both a
     * constant and a matching getter.
     */
    companion object{

        const val firstType = 1
        const val seventhType = 7
        const val secondType = 2
        const val thirdType = 3
        const val fourthType = 4
        const val sixthType = 6
        const val fifthType = 5

        /**
         * 第1种启动类型
         */
        fun getFirstType(): Int {
            return firstType
        }

        /**
         * 第7种启动类型
         */
        fun getSeventhType(): Int {
            return seventhType
        }

        /**
         * 第2种启动类型
         */
        fun getSecondType(): Int {
            return secondType
        }

        /**
         * 第3种启动类型
         */
        fun getThirdType(): Int {
            return thirdType
        }

        /**
         * 第4种启动类型
         */
        fun getFourthType(): Int {
            return fourthType
        }

        /**
         * 第6种启动类型
         */
        fun getSixthType(): Int {
            return sixthType
        }

        /**
         * 第5种启动类型
         */
        fun getFifthType(): Int {
            return fifthType
        }
    }
}
