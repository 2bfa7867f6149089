package app.helper

interface WriteProgressListener {
    /**
     * FileWriteTask sends 0.0 first, then bytes written divided by the initial available()
     * estimate.
     */
    fun onProgress(progress: Double)
}
