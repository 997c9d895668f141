package unnamed

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * Holds a ConstraintSet for one ConstraintLayout; build() copies the layout's current constraints
 * into it, so that changes can be made and applied back with applyTo(constraintLayout).
 */
class ConstraintSetBuilder(val constraintLayout: ConstraintLayout) {
    val constraintSet = ConstraintSet()

    fun build() {
        constraintSet.clone(constraintLayout)
    }
}
