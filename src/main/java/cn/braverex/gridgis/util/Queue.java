package cn.braverex.gridgis.util;

/**
 * First-in first-out queue of at most capacity items; inserting into a full queue drops the oldest.
 */
public class Queue {
	private Object[] items;
	private int head;
	private int size;

	public Queue(int capacity) {
		items = new Object[capacity];
	}

	public void insert(Object item) {
		if (size == items.length)
			remove();
		items[(head + size++) % items.length] = item;
	}

	/**
	 * The oldest item, or null when empty.
	 */
	public Object remove() {
		if (size == 0)
			return null;
		Object item = items[head];
		items[head] = null;
		head = (head + 1) % items.length;
		size--;
		return item;
	}

	public int getSize() {
		return size;
	}

	public void clear() {
		while (remove() != null)
			;
	}
}
