package cn.braverex.topology;

/**
 * Entry of a PriorityHeap; the heap polls the least first.
 */
interface HeapItem {
  boolean lessThan(HeapItem other);
}
