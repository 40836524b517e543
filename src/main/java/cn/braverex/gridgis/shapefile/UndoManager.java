/*
 * Records feature edits as groups of EditOperation and replays them through the ShapeStore
 * singleton. A single addCommand outside a transaction becomes its own group. Between
 * beginTransaction and endTransaction, operations collect in pendingOps and are pushed as one
 * group. undo and redo replay the top group, move it to the other stack, rewrite stored oids
 * whenever a replay re-inserts a feature, and return how many operations got a non-null result.
 */
package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.geodatabase.Feature;
import cn.braverex.gridgis.geodatabase.IFeature;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Undo and redo by groups. Each stack holds Vectors of EditOperation with the newest group last.
 * Undo walks a group in reverse of recorded order, and redo walks it in recorded order.
 */
final class UndoManager {
   private ShapeStore workspace;
   /**
    * The largest number of groups a stack may hold. At the value 1 set here, only the latest group
    * can be undone or redone, and pushing another drops the oldest first.
    */
   private int groupCapacity;
   /**
    * True between beginTransaction and endTransaction; while it is set, addCommand collects
    * operations instead of pushing them.
    */
   private boolean inTransaction;
   private LinkedList undoStack;
   private LinkedList redoStack;
   private Vector pendingOps;

   UndoManager(ShapeStore store) {
      this.workspace = store;
      this.groupCapacity = 1;
      this.inTransaction = false;
      this.undoStack = new LinkedList();
      this.redoStack = new LinkedList();
      this.pendingOps = new Vector();
   }

   /**
    * Clears both feature references in the oldest (first) group's operations, then removes that
    * group. An empty stack is left unchanged.
    */
   private static void discardOldestGroup(LinkedList stack) {
      if (!stack.isEmpty()) {
         Vector group = (Vector)stack.getFirst();
         int count = group.size();

         for(int index = 0; index < count; ++index) {
            EditOperation operation = (EditOperation)group.get(index);
            operation.feature = null;
            operation.relatedFeature = null;
         }

         stack.removeFirst();
      }
   }

   /**
    * opType decides the replay. Undoing 0 removes relatedFeature and redoing it re-inserts it.
    * Undoing 1 re-inserts feature and redoing it removes it. Types 2 to 4 update one feature's
    * record with values taken from the other.
    */
   void addCommand(int opType, String className, IFeature feature, IFeature relatedFeature) {
      if (this.canRedo()) {
         int count = this.redoStack.size();

         // Discarding the oldest group once for each stored group empties the redo stack, so
         // nothing undone before this edit can be redone after it.
         for(int index = 0; index < count; ++index) {
            discardOldestGroup(this.redoStack);
         }
      }

      // Outside a transaction, pendingOps is reset to just this operation and endTransaction
      // pushes it at once. Inside a transaction, the operation waits for endTransaction.
      if (!this.inTransaction) {
         this.pendingOps.clear();
         this.pendingOps.add(new EditOperation(this.workspace, opType, className, feature, relatedFeature));
         this.endTransaction();
      } else {
         this.pendingOps.add(new EditOperation(this.workspace, opType, className, feature, relatedFeature));
      }

   }

   boolean canUndo() {
      return !this.undoStack.isEmpty();
   }

   boolean canRedo() {
      return !this.redoStack.isEmpty();
   }

   /**
    * Replays the last undo group in reverse and returns the group size minus the operations whose
    * store call returned null. The group moves to the redo stack even when some operations fail.
    * Returns 0 when there is nothing to undo.
    */
   int undo() {
      int succeeded = 0;
      if (this.canUndo()) {
         Vector group = (Vector)this.undoStack.getLast();
         succeeded = group.size();

         for(int index = group.size() - 1; index >= 0; --index) {
            EditOperation operation = (EditOperation)group.get(index);
            IFeature result;
            Iterator groups;
            Vector otherGroup;
            int otherCount;
            EditOperation other;
            switch(operation.opType) {
            case 0:
               result = ShapeStore.getInstance().removeFeature(operation.className, operation.relatedFeature);
               if (result == null) {
                  --succeeded;
               }
               break;
            case 1:
               result = ShapeStore.getInstance().insertFeatureFromValues(operation.className, operation.feature);
               if (result == null) {
                  --succeeded;
               } else {
                  // the re-inserted feature got a new oid; update references to the old one
                  groups = this.undoStack.iterator();

                  while(groups.hasNext()) {
                     otherGroup = (Vector)groups.next();
                     otherCount = otherGroup.size();

                     for(int otherIndex = 0; otherIndex < otherCount; ++otherIndex) {
                        other = (EditOperation)otherGroup.get(otherIndex);
                        // Operations are matched by class name, ignoring case. If feature oid 7
                        // comes back as oid 12, an update in the stack whose relatedFeature has
                        // oid 7 now targets 12. Type-1 operations are skipped, and for type 0 only
                        // relatedFeature is checked.
                        if (other.opType != 1 && other.className.equalsIgnoreCase(operation.className)) {
                           if (other.opType != 0 && other.feature != null && other.feature.getOid() == operation.feature.getOid()) {
                              ((Feature)other.feature).setOid(result.getOid());
                           }

                           if (other.relatedFeature != null && other.relatedFeature.getOid() == operation.feature.getOid()) {
                              ((Feature)other.relatedFeature).setOid(result.getOid());
                           }
                        }
                     }
                  }

                  ((Feature)operation.feature).setOid(result.getOid());
               }
               break;
            // Types 2 and 3 pass feature.clone with different flags, while type 4 passes the
            // stored feature itself. In each case relatedFeature names the record being updated.
            case 2:
               result = ShapeStore.getInstance().updateFeatureRecord(operation.className, operation.relatedFeature, operation.feature.clone(true, true), true, true);
               if (result == null) {
                  --succeeded;
               }
               break;
            case 3:
               result = ShapeStore.getInstance().updateFeatureRecord(operation.className, operation.relatedFeature, operation.feature.clone(true, false), true, false);
               if (result == null) {
                  --succeeded;
               }
               break;
            case 4:
               result = ShapeStore.getInstance().updateFeatureRecord(operation.className, operation.relatedFeature, operation.feature, false, true);
               if (result == null) {
                  --succeeded;
               }
            }
         }

         // The check is equality, so with capacity 1 any existing redo group is dropped before
         // this one is added.
         if (this.groupCapacity == this.redoStack.size()) {
            discardOldestGroup(this.redoStack);
         }

         // The group leaves the undo stack only after the loop, so the oid rewrite also reached
         // this group's own operations that were still to be replayed.
         this.redoStack.addLast(group);
         this.undoStack.removeLast();
      }

      return succeeded;
   }

   /**
    * Replays the last redo group in recorded order, with the roles of feature and relatedFeature
    * swapped compared with undo, and counts successes the same way.
    */
   int redo() {
      int succeeded = 0;
      if (this.canRedo()) {
         Vector group = (Vector)this.redoStack.getLast();
         succeeded = group.size();

         for(int index = 0; index < group.size(); ++index) {
            EditOperation operation = (EditOperation)group.get(index);
            IFeature result;
            Iterator groups;
            Vector otherGroup;
            int otherCount;
            EditOperation other;
            switch(operation.opType) {
            case 0:
               result = ShapeStore.getInstance().insertFeatureFromValues(operation.className, operation.relatedFeature);
               if (result == null) {
                  --succeeded;
               } else {
                  // the re-inserted feature got a new oid; update references to the old one
                  groups = this.redoStack.iterator();

                  while(groups.hasNext()) {
                     otherGroup = (Vector)groups.next();
                     otherCount = otherGroup.size();

                     for(int otherIndex = 0; otherIndex < otherCount; ++otherIndex) {
                        other = (EditOperation)otherGroup.get(otherIndex);
                        // Mirrors the undo rewrite over the redo stack. Operations of the same
                        // class other than type 0 that hold relatedFeature's old oid, in either
                        // reference, get the new oid.
                        if (other.opType != 0 && other.className.equalsIgnoreCase(operation.className)) {
                           if (other.feature != null && other.feature.getOid() == operation.relatedFeature.getOid()) {
                              ((Feature)other.feature).setOid(result.getOid());
                           }

                           if (other.relatedFeature != null && other.relatedFeature.getOid() == operation.relatedFeature.getOid()) {
                              ((Feature)other.relatedFeature).setOid(result.getOid());
                           }
                        }
                     }
                  }

                  ((Feature)operation.relatedFeature).setOid(result.getOid());
               }
               break;
            case 1:
               result = ShapeStore.getInstance().removeFeature(operation.className, operation.feature);
               if (result == null) {
                  --succeeded;
               }
               break;
            case 2:
               result = ShapeStore.getInstance().updateFeatureRecord(operation.className, operation.feature, operation.relatedFeature.clone(true, true), true, true);
               if (result == null) {
                  --succeeded;
               }
               break;
            case 3:
               result = ShapeStore.getInstance().updateFeatureRecord(operation.className, operation.feature, operation.relatedFeature.clone(true, false), true, false);
               if (result == null) {
                  --succeeded;
               }
               break;
            case 4:
               result = ShapeStore.getInstance().updateFeatureRecord(operation.className, operation.feature, operation.relatedFeature, false, true);
               if (result == null) {
                  --succeeded;
               }
            }
         }

         if (this.groupCapacity == this.undoStack.size()) {
            discardOldestGroup(this.undoStack);
         }

         this.undoStack.addLast(group);
         this.redoStack.removeLast();
      }

      return succeeded;
   }

   /**
    * Starts a group; operations added until endTransaction share it, and any operations pending
    * from before are dropped.
    */
   void beginTransaction() {
      this.inTransaction = true;
      this.pendingOps.clear();
   }

   /**
    * Pushes a new Vector copied from pendingOps, so clearing pendingOps later leaves the pushed
    * group intact. A transaction with no operations still pushes an empty group, which undo counts
    * as 0 successes.
    */
   void endTransaction() {
      this.inTransaction = false;
      if (this.groupCapacity == this.undoStack.size()) {
         discardOldestGroup(this.undoStack);
      }

      this.undoStack.add(new Vector(this.pendingOps));
   }
}
