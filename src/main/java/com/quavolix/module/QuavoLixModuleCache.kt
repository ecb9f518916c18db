/*
 * Maps names to modules: putModule keys each module by its moduleName, while getModule and
 * removeModule take the name directly.
 */
package com.quavolix.module

class QuavoLixModuleCache {

    val modules: HashMap<String, QuavoLixModule> = HashMap()

    fun clear() {
        modules.clear()
    }

    fun getModule(tag: String): QuavoLixModule? {
        return modules[tag]
    }

    fun putModule(module: QuavoLixModule) {
        modules[module.moduleName] = module
    }

    fun removeModule(tag: String) {
        modules.remove(tag)
    }
}
