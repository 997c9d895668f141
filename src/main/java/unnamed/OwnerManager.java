package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

public abstract class OwnerManager {

  public static OwnerManagerImpl create(LifecycleOwner owner) {
    // The owner must also be a ViewModelStoreOwner, otherwise a ClassCastException is thrown.
    return new OwnerManagerImpl(owner, ((ViewModelStoreOwner) owner).getViewModelStore());
  }
}
