/*
 * Per-widget record for a ConstraintWidget: its depth, further widgets kept for start, end and
 * four sides with four boolean side flags, width and height specs, a weight and a child list.
 */
package unnamed;

import androidx.constraintlayout.core.widgets.ConstraintWidget;

import java.util.ArrayList;

public final class NodeState {
   public final int depth;
   public final ConstraintWidget node;
   public ConstraintWidget startNode;
   public ConstraintWidget endNode;
   public ConstraintWidget topNode;
   public ConstraintWidget rightNode;
   public ConstraintWidget bottomNode;
   public ConstraintWidget leftNode;
   public float weight = 0.0F;
   public boolean hasTop;
   public boolean hasBottom;
   public boolean hasLeft;
   public boolean hasRight;
   public int heightSpec;
   public int widthSpec;
   public boolean isLocked = false;
   public ArrayList<ConstraintWidget> children;

   /**
    * The hidden argument is stored as isLocked; weight starts at zero and children stays null
    * until a caller assigns it.
    */
   public NodeState(ConstraintWidget node, int depth, boolean hidden) {
      this.node = node;
      this.depth = depth;
      this.isLocked = hidden;
   }
}
