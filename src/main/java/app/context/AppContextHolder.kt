/*
 * Gives code without a Context the Application, caching it once it is set or found.
 */
package app.context

import android.app.Application

object AppContextHolder {
	private var cached: Application? = null
	/** The application; reading falls back to getApplication(), App sets it at start. */
	var application: Application
		@JvmName("application") get() = getApplication()
		set(value) { cached = value }
	/**
	 * Tries ActivityThread.currentApplication and then AppGlobals.getInitialApplication; that
	 * second lookup uses a hard cast, so a null there throws before the !! is reached.
	 */
	fun getApplication(): Application {
		if (cached == null) {
			cached = Reflection.FACTORY.byName("android.app.ActivityThread").callMethod("currentApplication").value as? Application
			if (cached == null) cached = Reflection.FACTORY.byName("android.app.AppGlobals").callMethod("getInitialApplication").value as Application
		}
		return this.cached!!
	}
}
