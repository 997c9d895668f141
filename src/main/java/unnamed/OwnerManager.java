/*
 * Returns the LoaderManager for an owner, cast to both LifecycleOwner and ViewModelStoreOwner as
 * LoaderManager.getInstance requires.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.loader.app.LoaderManager;

public abstract class OwnerManager {

  public static LoaderManager create(LifecycleOwner owner) {
    return LoaderManager.getInstance((LifecycleOwner & ViewModelStoreOwner) owner);
  }
}
