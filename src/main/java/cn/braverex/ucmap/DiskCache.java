/*
 * Stores tile images as files named dir/level/row_col.tile, each headed by the tile's
 * lastModified. Between beginBatch and endBatch, writes are held in memory and saved in order when
 * endBatch runs. close simply ends the batch. Reads go straight to disk, so a tile still pending
 * is not visible to read.
 */
package cn.braverex.ucmap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

/**
 * Keeps each tile in dir/level/row_col.tile: its lastModified as 8 bytes, then the image bytes.
 */
final class DiskCache implements TileCacheStore {
	private String dir;
	private boolean batching;
	/**
	 * Each pending entry is {Byte level, Tile, byte[] copy}.
	 */
	private Vector pending = new Vector();

	/**
	 * Only records the directory. Level folders are created on each save.
	 */
	public void open(String dir) {
		this.dir = dir;
	}

	public synchronized void beginBatch() {
		batching = true;
	}

	public synchronized void endBatch() {
		batching = false;
		for (int i = 0; i < pending.size(); i++) {
			Object[] write = (Object[]) pending.get(i);
			save(((Byte) write[0]).byteValue(), (Tile) write[1], (byte[]) write[2]);
		}
		pending.clear();
	}

	public byte[] read(Tile tile, byte zoomIndex) {
		File file = fileOf(zoomIndex, tile);
		if (!file.exists())
			return null;
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(file));
			// The header value is written back into the caller's tile.
			tile.lastModified = in.readLong();
			// The image length is the file size minus the 8-byte header.
			byte[] bits = new byte[(int) file.length() - 8];
			in.readFully(bits);
			in.close();
			return bits;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public synchronized void write(byte zoomIndex, Tile tile, byte[] bits, int len) {
		// Only the first len bytes are kept, and they are copied, so the caller may reuse its
		// buffer.
		byte[] copy = new byte[len];
		System.arraycopy(bits, 0, copy, 0, len);
		// In batch mode the Tile object itself is queued, so its lastModified is read when
		// endBatch saves it, not at this call.
		if (batching)
			pending.add(new Object[] { Byte.valueOf(zoomIndex), tile, copy });
		else
			save(zoomIndex, tile, copy);
	}

	private File fileOf(byte zoomIndex, Tile tile) {
		return new File(String.format("%s/%d/%d_%d.tile", dir, (int) zoomIndex, tile.row, tile.col));
	}

	private void save(byte zoomIndex, Tile tile, byte[] bits) {
		File file = fileOf(zoomIndex, tile);
		DataOutputStream out = null;
		try {
			// Creates the level folder on demand.
			file.getParentFile().mkdirs();
			out = new DataOutputStream(new FileOutputStream(file));
			out.writeLong(tile.lastModified);
			out.write(bits);
			out.close();
			// Clearing out marks success, so the finally block deletes the file only after a
			// failed write and leaves no partial tile behind.
			out = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
				file.delete();
			}
		}
	}

	/**
	 * Stores what is pending.
	 */
	void close() {
		endBatch();
	}
}
