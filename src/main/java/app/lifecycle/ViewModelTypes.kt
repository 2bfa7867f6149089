package app.lifecycle

/** A view model kept in a [ViewModelStore]; onCleared runs when the store replaces it. */
abstract class ViewModel {
    open fun onCleared() = Unit
}

/** View models by key. */
class ViewModelStore {
    private val map = HashMap<String, ViewModel>()

    fun get(key: String): ViewModel? = map[key]

    /** Stores [viewModel] under [key] and returns the one it replaces. */
    fun put(key: String, viewModel: ViewModel): ViewModel? = map.put(key, viewModel)
}

/** Creates view models by class. */
interface ViewModelFactory {
    fun <T : ViewModel> create(modelClass: Class<T>): T
}

/** A factory told when a stored view model is handed out again. */
abstract class OnRequeryFactory {
    open fun onRequery(viewModel: ViewModel) = Unit
}

/** A factory that also receives the store key. */
abstract class KeyedViewModelFactory : OnRequeryFactory(), ViewModelFactory {
    abstract fun <T : ViewModel> create(key: String, modelClass: Class<T>): T

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        throw UnsupportedOperationException("create(String, Class<?>) must be called on implementations of KeyedViewModelFactory")
}
