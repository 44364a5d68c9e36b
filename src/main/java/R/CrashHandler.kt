/*
 * Uncaught-exception handler: index 0 hands the throwable to Logger2.logCrash, any other index
 * just prints it.
 */
package R

import logging.Logger2

class CrashHandler : Thread.UncaughtExceptionHandler {
	val handleIndex: Int

	constructor(index: Int) {
		handleIndex = index
	}
	override fun uncaughtException(thread: Thread, e: Throwable) {
		when (handleIndex) {
			0 -> Logger2.logCrash(e)
			else -> println(e)
		}
	}
}
