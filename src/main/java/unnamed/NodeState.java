package unnamed;

import java.util.ArrayList;

public final class NodeState {
   public final int depth;
   public final Cell node;
   public Cell startNode;
   public Cell endNode;
   public Cell topNode;
   public Cell rightNode;
   public Cell bottomNode;
   public Cell leftNode;
   public float weight = 0.0F;
   public boolean hasTop;
   public boolean hasBottom;
   public boolean hasLeft;
   public boolean hasRight;
   public int heightSpec;
   public int widthSpec;
   public boolean isLocked = false;
   public ArrayList<Cell> children;

   /**
    * The hidden flag sets isLocked and weight starts at zero. Neighbour and child fields stay null
    * until they are assigned.
    */
   public NodeState(Cell node, int depth, boolean hidden) {
      this.node = node;
      this.depth = depth;
      this.isLocked = hidden;
   }
}
