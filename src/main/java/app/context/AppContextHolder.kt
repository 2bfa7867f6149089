package app.context

import android.app.Application

object AppContextHolder {
	private var application: Application? = null
	fun getApplication(): Application {
		if (application == null) {
			// Used when no application is cached. If ActivityThread yields null, AppGlobals is
			// tried, and its cast throws if that is null too.
			application = Reflection.FACTORY.byName("android.app.ActivityThread").callMethod("currentApplication").value as? Application
			if (application == null) application = Reflection.FACTORY.byName("android.app.AppGlobals").callMethod("getInitialApplication").value as Application
		}
		return this.application!!
	}
}
