package com.quavolix.module

/**
 * Implemented by hosts that own the QuavoLixModuleManager their modules use.
 */
interface IQuavoLixModuleTarget {fun getQuavoLixModuleManager(): QuavoLixModuleManager}
