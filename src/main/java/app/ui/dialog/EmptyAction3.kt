package app.ui.dialog

object EmptyAction3 : () -> Unit {
    /**
     * Does nothing; fits any parameter that needs a () -> Unit.
     */
    override fun invoke() {
    }
}
