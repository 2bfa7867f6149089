// Stand-in for PictureSelector (not served by any registry): holds the configs of the open picker sessions, newest last.
package com.luck.picture.lib.config

class SelectorProviders private constructor() {
    private val queue = ArrayList<SelectorConfig>()

    fun addSelectorConfigQueue(config: SelectorConfig) {
        synchronized(queue) { queue.add(config) }
    }

    /** The newest session's config (a fresh one when none is open). */
    fun getSelectorConfig(): SelectorConfig = synchronized(queue) { queue.lastOrNull() } ?: SelectorConfig()

    fun destroy(config: SelectorConfig) {
        synchronized(queue) { queue.remove(config) }
    }

    companion object {
        private val instance = SelectorProviders()

        @JvmStatic
        fun getInstance(): SelectorProviders = instance
    }
}
