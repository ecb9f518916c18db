/*
 * Wraps a ReentrantLock and one Condition so threads can wait for a state change and signal it,
 * with predicates and signal blocks run while the lock is held. A closed flag, set once by close,
 * makes later await and awaitTimed calls return without waiting. When catchThrowable is true, the
 * await and signal methods log and swallow errors instead of throwing them.
 */
package com.oblatia.utils

import com.oblatia.yunqi.base.utils.LogUtilYunqi
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class LockCondition(private val catchThrowable: Boolean = true) {
    private val tag = "LockCondition"
    private val lock = ReentrantLock()
    private val condition: Condition = lock.newCondition()
    private val closed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Returns null in place of the block's result when the block throws and catchThrowable is
     * true; otherwise errors propagate.
     */
    private fun <T : Any?> invokeGuarded(block: () -> T): T? = if (catchThrowable) try {
        block()
    } catch (e: Throwable) {
        LogUtilYunqi.e(tag, "call", e)
        null
    } else block()

    fun <T : Any> withLock(block: () -> T): T {
        // Runs block while holding the lock and returns its result without going through
        // invokeGuarded, so its errors always propagate.
        lock.withLock { return apply { }.let { block() } }
    }
    fun close(signalAll:Boolean = true){
        // compareAndSet lets only the first close wake the waiters; later calls change nothing.
        if (closed.compareAndSet(false,true)&& signalAll){
            signalAll()
        }
    }
    @JvmOverloads
    fun await(predicate: (LockCondition.() -> Boolean)? = null) {
        apply {
            if (closed.get()) return
        }.run {
            invokeGuarded {
                lock.withLock {
                    try {
                        // The predicate runs under the lock, and the thread waits only when it is
                        // null or returns true and close has not run. It waits at most once.
                        val checkContinue = predicate == null || apply { }.let { predicate() }
                        if (checkContinue && !closed.get()) {
                            condition.await()
                        }
                    } catch (e: InterruptedException) {
                        // Restores the interrupt flag that Condition.await cleared, so the caller
                        // can still see the interruption.
                        Thread.currentThread().interrupt()
                    }
                }
            }
        }
    }


    /**
     * Returns true only when signalled before the timeout. It returns false when closed, when time
     * is zero or less, when the predicate is false, on timeout, on interruption, or when an error
     * is swallowed.
     */
    @JvmOverloads
    fun awaitTimed(time: Long, unit: TimeUnit, predicate: (LockCondition.() -> Boolean)? = null): Boolean {
        return apply {
            if (closed.get()) return false
        }.run {
            apply { }.let {
                var result = false
                if (time > 0)
                    invokeGuarded {
                        lock.withLock {
                            try {
                                val checkContinue = predicate == null || apply { }.let { predicate() }
                                if (checkContinue && !closed.get()) {
                                    result = condition.await(time, unit)
                                }
                            } catch (e: InterruptedException) {
                                Thread.currentThread().interrupt()
                            }
                        }
                    }
                result
            }
        }

    }

    @JvmOverloads
    fun signal(block: (LockCondition.() -> Unit)? = null) {
        invokeGuarded {
            lock.withLock {
                block?.invoke(this)
                // Wakes only one waiter; signalAll wakes every thread waiting on this condition.
                condition.signal()
            }
        }

    }

    @JvmOverloads
    fun signalAll(block: (LockCondition.() -> Unit)? = null) {
        invokeGuarded {
            lock.withLock {
                block?.invoke(this)
                condition.signalAll()
            }
        }
    }

    fun signalAllIf(condition: LockCondition.() -> Boolean) {
        invokeGuarded {
            lock.withLock {
                if (condition()) this.condition.signalAll()
            }
        }
    }

    fun signalIf(condition: LockCondition.() -> Boolean) {
        invokeGuarded {
            lock.withLock {
                if (condition()) this.condition.signal()
            }
        }
    }
}
