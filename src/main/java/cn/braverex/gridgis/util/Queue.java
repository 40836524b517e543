package cn.braverex.gridgis.util;

/**
 * First-in first-out queue that starts with room for capacity items and doubles its room when full,
 * so every item inserted comes out of remove.
 */
public class Queue {
	private Object[] items;
	private int head;
	private int size;

	public Queue(int capacity) {
		items = new Object[capacity];
	}

	public void insert(Object item) {
		if (size == items.length) {
			Object[] grown = new Object[items.length * 2];
			for (int i = 0; i < size; i++)
				grown[i] = items[(head + i) % items.length];
			items = grown;
			head = 0;
		}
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
