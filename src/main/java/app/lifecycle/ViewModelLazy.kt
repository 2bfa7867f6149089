/*
 * Lazily resolves a view model from a store, under a key built from the class's canonical name,
 * and caches it. When the store has no entry or holds another type, the factory creates a new
 * instance and stores it. The store and factory producers are called on each read of value until a
 * view model has been cached.
 */
package app.lifecycle

import kotlin.reflect.KClass

class ViewModelLazy<VM : ViewModel>(
    private val viewModelClass: KClass<VM>,
    private val storeProducer: () -> ViewModelStore,
    private val factoryProducer: () -> ViewModelFactory
) : Lazy<VM> {
    private var cached: VM? = null

    override val value: VM
        get() {
            val viewModel = cached
            return if (viewModel == null) {
                val factory = factoryProducer()
                val store = storeProducer()
                val modelClass = viewModelClass.java
                // Local and anonymous classes have no canonical name, so no key can be formed for
                // them.
                val canonicalName = modelClass.canonicalName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName

                // The stored entry may be null or of another type; isInstance rejects both, which
                // leads to creation.
                var mViewModel = store.get(key) as VM?
                if (modelClass.isInstance(mViewModel)) {
                    if (factory is OnRequeryFactory) {
                        // A reused instance is handed back to a requery-aware factory before it is
                        // returned.
                        factory.onRequery(mViewModel!!)
                    }
                } else {
                    // Keyed factories receive the store key as well as the class.
                    mViewModel = if (factory is KeyedViewModelFactory) {
                        (factory.create(key, modelClass))
                    } else {
                        (factory.create(modelClass))
                    }
                    // The replaced view model, if any, is cleared
                    store.put(key, mViewModel)?.onCleared()
                }
                (mViewModel as VM).also { cached = it }
            } else {
                viewModel
            }
        }

    /**
     * This is true only after value has returned once; reading value is what triggers creation.
     */
    override fun isInitialized(): Boolean = cached != null
}
