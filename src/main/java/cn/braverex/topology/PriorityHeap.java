package cn.braverex.topology;

/**
 * Fixed-capacity binary min-heap in an array, ordered by HeapItem.lessThan.
 */
final class PriorityHeap {
  private int capacity;
  private int count;
  private HeapItem[] items;

  public PriorityHeap(int capacity) {
    this.capacity = capacity;
    this.count = 0;
    items = new HeapItem[this.capacity];
  }

  public boolean isEmpty() {
    return count == 0;
  }
  
  /** Inserts a new item into the heap. */
  public boolean insert(HeapItem item) {
    boolean result = true;
    // A full heap rejects the item and returns false; nothing is evicted.
    if (count == capacity) {
      result = false;
    } else {
      // put item at end of heap
      items[count] = item;
      int i = count++;
      // The parent of slot i is (i-1)/2; for example, slot 5's parent is slot 2.
      int parent = (i - 1) / 2;
      // trickle item up to its place in heap
      HeapItem temp = items[i]; // temp = new item
      while (i > 0 && temp.lessThan(items[parent])) {
        items[i] = items[parent];
        i = parent;
        parent = (i - 1) / 2;
      }
      items[i] = temp;
    }
    return result;
  }
  
  public void clear() {
    // Only the count resets; old references stay in the array until they are overwritten.
    count = 0;
  }
  
  public int size() {
    return count;
  }

  /** Removes and returns the item with the smallest value. */
  public HeapItem poll() {
    // Must not be called on an empty heap, where count would go negative.
    HeapItem temp = items[0];
    
    // put last item where first was
    items[0] = items[--count];
    
    // trickle the item down to its spot in heap
    int i = 0;
    int index = 0;             // index of item to swap with
    int child2;
    HeapItem tempItem = items[0];
    // Slots below count/2 have at least one child, and the left child is child2-1. On equal keys
    // the left child is chosen and the item keeps sinking.
    while (i < count / 2) { // while at least one child
      child2 = 2 * i + 2;  // index for right child
      // pick the smaller child
      if (child2 < count &&
          items[child2].lessThan(items[child2 - 1])) {
        index = child2;
      } else {
        index = child2 - 1;
      }
      // now, items[index] is the smaller child
      if (tempItem.lessThan(items[index])) {
        break;
      } else {
        items[i] = items[index];
        i = index;
      }
    }
    items[i] = tempItem;
    
    return temp;
  }
}
