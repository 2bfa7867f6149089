package app.ui.dialog

object EmptyAction2 : () -> Unit {
    /**
     * Does nothing; fits any parameter that needs a () -> Unit.
     */
    override fun invoke() {
    }
}
