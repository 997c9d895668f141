/*
 * Dialog button handler that cancels the RequestState fixed at construction, then dismisses the
 * clicked dialog through DialogUtils, so the dialog must be a Dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {
   public final RequestState owner;

   public DismissOnClickListener(RequestState outer) {
      this.owner = outer;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.owner.cancel();
      DialogUtils.dismiss((Dialog)dialog);
   }
}
