/*
 * Copies another instance's entries into its own map at construction.
 */
package viewmodel.extras

class MutableCreationExtras(initialExtras: CreationExtras) : CreationExtras() {
  init {
    extras.putAll(initialExtras.extras)
  }
}
