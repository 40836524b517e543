/*
 * Downloads one URL into a local file with several threads, resuming from per-thread progress
 * saved in SQLite. A constructor sends a GET for the size, name and Last-Modified time, keeps or
 * deletes an existing local file, reloads saved positions and splits the size into equal blocks;
 * download() must then be called on the same instance. download() either accepts a file already
 * marked complete, or starts a DownloadThread per unfinished block and polls every 900 ms for
 * progress, cancellation and stalls. On completion it checks the MD5, notifies, may unpack a .zip,
 * clears the saved record and unregisters the task.
 */
package com.jf.andaotong.http;

import android.content.Context;
import android.util.Log;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.util.NetUtil;
import com.jf.andaotong.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileDownloader {
	private Context context;
	private FileService fileService;
	private String url;
	private String taskTag;
	private int fileSize = 0;
	private DownloadThread[] threads;
	private File targetFile;
	/**
	 * Bytes per thread, rounded up so the blocks together cover the whole file.
	 */
	private int blockSize;
	/**
	 * Total bytes received; begins as the sum of saved positions only when every thread has a
	 * saved record.
	 */
	private int downloadedLength = 0;
	private DownloadFinishListener finishListener;
	/**
	 * Thread id, from 1, to bytes done by that thread; concurrent, so it can be iterated for
	 * saving while positions change.
	 */
	private Map threadProgress = new ConcurrentHashMap();
	/**
	 * Set once throwException has reported a failure; later notices check it.
	 */
	private boolean finishNotified = false;
	private boolean stopped = false;
	/**
	 * True when the local file already has the server's length and is newer than its Last-Modified
	 * time; download() then treats it as complete.
	 */
	private boolean canResume;
	private boolean decompress;// 默认是不需要解压
	/**
	 * Expected checksum for the MD5 checks; only the seven-argument constructor sets it.
	 */
	private String md5;

	/**
	 * Reads only response headers. finishListener is still null here, so a failure only prints and
	 * calls cancelDownloadTask; one that leaves targetFile null reaches the listener when
	 * download() checks it.
	 */
	public FileDownloader(Context context, String urlStr, File fileSaveDir, int threadNum, String taskTag, boolean decompress) {
		try {

			this.context = context;
			this.url = urlStr;
			this.taskTag = taskTag;
			this.decompress = decompress;

			fileService = new FileService(this.context);
			URL url = new URL(this.url);
			if (fileSaveDir == null) {
				fileSaveDir = new File(GlobalVar.sdcardroot + "/adtapp");
			}
			if (!fileSaveDir.exists()) {
				fileSaveDir.mkdirs();
			}
			this.threads = new DownloadThread[threadNum];
			HttpURLConnection conn;

			// On mobile data with a system proxy set, the connection goes through that proxy. The
			// proxy is used as an HTTP proxy.
			if (NetUtil.isMobileConected(context)) {
				String proxyHost = android.net.Proxy.getHost(context);
				int ProxyPort = android.net.Proxy.getPort(context);
				if (proxyHost != null && ProxyPort != -1) {
					SocketAddress addr = new InetSocketAddress(proxyHost, ProxyPort);
					Proxy p = new Proxy(Proxy.Type.HTTP, addr);
					conn = (HttpURLConnection) url.openConnection(p);
				} else {
					conn = (HttpURLConnection) url.openConnection();
				}
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);

			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash,"
					+ " application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, "
					+ "application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Referer", urlStr);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Accept-Encoding", "identity"); // 使用identity表示不压缩内容，否则会返回-1作为文件长度
			conn.setRequestProperty(
					"User-Agent",
					"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();

			printResponseHeader(conn);

			// Only 200 is accepted; any other status, 206 included, leaves targetFile null.
			if (conn.getResponseCode() == 200) {
				// 根据响应获取文件大小
				this.fileSize = conn.getContentLength();
				long lastModified = conn.getLastModified();
				if (this.fileSize <= 0)
					throwException(new RuntimeException("Unkown file size"));
				log("Unkown file size");

				String filename = getFileName(conn);
				this.targetFile = new File(fileSaveDir, filename);
				/* 如果文件已经存在不重新下载或者下载到了一半 */
				if (this.targetFile.exists()) {
					// 获得文件本地修改时间
					if ((this.targetFile.length() > this.fileSize && this.fileSize > 0) || lastModified >= this.targetFile.lastModified()) {
						// 删掉本地文件，重新下载
						ZipUtils.deleteFile(this.targetFile);
						// The saved positions describe the deleted file, so they are cleared too;
						// otherwise getData below would reload them.
						fileService.delete(urlStr);
						// Example: with no Last-Modified header lastModified is 0, below any real
						// file time, so this branch runs only when the local file is longer; a
						// 1000-byte copy of a 1000-byte resource sets canResume below, and a
						// 600-byte copy matches neither and resumes.
						canResume = false;
					}
					// 如果没有改变，判断文件大小是否一致
					else if (this.targetFile.length() == this.fileSize && lastModified < this.targetFile.lastModified()) {
						// 本地文件完整，直接使用
						canResume = true;
					}
				}

				Map logdata = fileService.getData(urlStr);
				// 获得原先下载过程
				if (logdata.size() > 0) {
					for (Iterator it = logdata.entrySet().iterator(); it.hasNext();) {
						Entry entry = (Entry) it.next();
						threadProgress.put((Integer) entry.getKey(), (Integer) entry.getValue());
					}
				}

				// Summed only with one record per thread, read as ids 1 to n; a record from
				// another thread count leaves downloadedLength at 0, and download() resets all
				// positions.
				if (this.threadProgress.size() == this.threads.length) {
					for (int i = 0; i < this.threads.length; i++) {
						this.downloadedLength += ((Integer) this.threadProgress.get(i + 1)).intValue();
					}
					log("已经下载的长度" + this.downloadedLength);
				}
				// Ceiling division: fileSize 10 with 3 threads gives 10 % 3 = 1, so blockSize = 10
				// / 3 + 1 = 4 and three blocks span 12 ≥ 10 bytes; fileSize 9 gives exactly 3.
				this.blockSize = (this.fileSize % this.threads.length) == 0 ? this.fileSize / this.threads.length : this.fileSize
						/ this.threads.length + 1;

			} else {
				throwException(new Exception("server no response"));
			}
			conn.disconnect();

		} catch (Exception e) {
			throwException(e);
		}

	}

	/**
	 * Same steps as the six-argument constructor, also storing md5 for download()'s checks.
	 */
	public FileDownloader(Context context, String urlStr, File fileSaveDir, int threadNum, String taskTag, boolean decompress, String md5) {
		try {

			this.context = context;
			this.url = urlStr;
			this.taskTag = taskTag;
			this.decompress = decompress;
			this.md5 = md5;

			fileService = new FileService(this.context);
			URL url = new URL(this.url);
			if (fileSaveDir == null) {
				fileSaveDir = new File(GlobalVar.sdcardroot + "/adtapp");
			}
			if (!fileSaveDir.exists()) {
				fileSaveDir.mkdirs();
			}
			this.threads = new DownloadThread[threadNum];
			HttpURLConnection conn;

			if (NetUtil.isMobileConected(context)) {
				String proxyHost = android.net.Proxy.getHost(context);
				int ProxyPort = android.net.Proxy.getPort(context);
				if (proxyHost != null && ProxyPort != -1) {
					SocketAddress addr = new InetSocketAddress(proxyHost, ProxyPort);
					Proxy p = new Proxy(Proxy.Type.HTTP, addr);
					conn = (HttpURLConnection) url.openConnection(p);
				} else {
					conn = (HttpURLConnection) url.openConnection();
				}
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			conn.setConnectTimeout(60 * 1000);
			conn.setReadTimeout(60 * 1000);

			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash,"
					+ " application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, "
					+ "application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Referer", urlStr);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Accept-Encoding", "identity"); // 使用identity表示不压缩内容，否则会返回-1作为文件长度
			conn.setRequestProperty(
					"User-Agent",
					"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();

			printResponseHeader(conn);

			if (conn.getResponseCode() == 200) {
				// 根据响应获取文件大小
				this.fileSize = conn.getContentLength();
				long lastModified = conn.getLastModified();
				if (this.fileSize <= 0)
					throwException(new RuntimeException("Unkown file size"));
				log("Unkown file size");

				String filename = getFileName(conn);
				this.targetFile = new File(fileSaveDir, filename);
				/* 如果文件已经存在不重新下载或者下载到了一半 */
				if (this.targetFile.exists()) {
					// 获得文件本地修改时间
					if ((this.targetFile.length() > this.fileSize && this.fileSize > 0) || lastModified >= this.targetFile.lastModified()) {
						// 删掉本地文件，重新下载
						ZipUtils.deleteFile(this.targetFile);
						fileService.delete(urlStr);
						canResume = false;
					}
					// 如果没有改变，判断文件大小是否一致
					else if (this.targetFile.length() == this.fileSize && lastModified < this.targetFile.lastModified()) {
						// 本地文件完整，直接使用
						canResume = true;
					}
				}

				Map logdata = fileService.getData(urlStr);
				// 获得原先下载过程
				if (logdata.size() > 0) {
					for (Iterator it = logdata.entrySet().iterator(); it.hasNext();) {
						Entry entry = (Entry) it.next();
						threadProgress.put((Integer) entry.getKey(), (Integer) entry.getValue());
					}
				}

				if (this.threadProgress.size() == this.threads.length) {
					for (int i = 0; i < this.threads.length; i++) {
						this.downloadedLength += ((Integer) this.threadProgress.get(i + 1)).intValue();
					}
					log("已经下载的长度" + this.downloadedLength);
				}
				this.blockSize = (this.fileSize % this.threads.length) == 0 ? this.fileSize / this.threads.length : this.fileSize
						/ this.threads.length + 1;

			} else {
				throwException(new Exception("server no response"));
			}
			conn.disconnect();

		} catch (Exception e) {
			throwException(e);
		}

	}

	private String getFileName(HttpURLConnection conn) {
		String filename = this.url.substring(this.url.lastIndexOf('/') + 1);
		if (filename == null || "".equals(filename.trim()) || ".".equals(filename.trim()) || "..".equals(filename.trim())) {// 如果获取不到文件名称
			for (int i = 0;; i++) {
				String mine = conn.getHeaderField(i);
				System.out.println("getHeaderField-->" + mine);
				if (mine == null)
					break;
				if ("content-disposition".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
					// The value is lowercased before matching, so attachment; filename="Map.ZIP"
					// yields map.zip.
					Matcher matcher = Pattern.compile(".*filename=\"?([^\"]*)\"?").matcher(mine.toLowerCase());
					if (matcher.find()) {
						String name = baseName(matcher.group(1));
						if (name != null)
							return name;
						// A matching header whose name baseName rejects ends the search and falls
						// through to the random name.
						break;
					}
				}
			}
			// A random name differs each run, so a retry for this URL will not find this file.
			filename = UUID.randomUUID() + ".tmp";// 默认取一个文件名
		}
		return filename;
	}

	/**
	 * Keeps the text after the last '/' or '\', all of it when neither occurs: "../x/y.zip" gives
	 * "y.zip"; a blank, "." or ".." result gives null.
	 */
	private static String baseName(String name) {
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		String trimmed = base.trim();
		if (trimmed.length() == 0 || ".".equals(trimmed) || "..".equals(trimmed)) {
			return null;
		}
		return base;
	}

	private static void log(String msg) {
		Log.i("FileDownloader", msg);
	}

	/**
	 * A header name that repeats keeps only its last value; the status line normally comes at
	 * index 0 under a null key.
	 */
	public static Map getHttpResponseHeader(HttpURLConnection http) {
		Map header = new LinkedHashMap();
		for (int i = 0;; i++) {
			String mine = http.getHeaderField(i);
			if (mine == null)
				break;
			header.put(http.getHeaderFieldKey(i), mine);
		}
		return header;
	}

	public static void printResponseHeader(HttpURLConnection http) {
		Map header = getHttpResponseHeader(http);
		for (Iterator it = header.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = (String) entry.getKey() != null ? (String) entry.getKey() + ":" : "";
			log("printResponseHeader-->" + key + entry.getValue());
		}
	}

	/**
	 * Synchronized, so additions from several callers are not lost.
	 */
	protected synchronized void append(int size) {
		this.downloadedLength += size;
	}

	/**
	 * Returns 0 when a stall is reported to a listener, fileSize on the two early exits, and
	 * otherwise downloadedLength, which equals fileSize after a full download.
	 */
	public int download(DownloadProgressListener listener, DownloadFinishListener finishListner, DecompressionListener decompressionListener)
			throws IOException {
		int returnFileSize = this.fileSize;
		this.finishListener = finishListner;
		System.out.println("111111111111111111111111");
		// File already complete: the MD5 check and callbacks need a finish listener, but the
		// record is cleared and the task unregistered either way.
		if (!this.finishNotified && canResume) {
			if (finishListner != null) {

				if (MD5Util.isMD5Same(this.md5, this.targetFile)) {
					finishListner.onDownloadFinish(true, this.targetFile, null);
					System.out.println("2222222222222222222");
					if (decompress && this.targetFile.getAbsolutePath().endsWith(".zip")) {
						System.out.println("3333333333333");
						// Unpacks next to the archive; the archive is deleted whether or not
						// unpacking succeeds.
						boolean decompressFlag = ZipUtils.unZipFileByApache(this.targetFile.toString(), this.targetFile.getParent());
						if (decompressFlag) {
							ZipUtils.deleteFile(this.targetFile);
						} else {
							System.out.println("文件解压出错，删除源文件");
							ZipUtils.deleteFile(this.targetFile);
						}
						System.out.println("444444444444444444444");
						if (decompressionListener != null) {
							decompressionListener.onDecompression(decompressFlag);
						}
					}

				} else {

					// Deleting the file makes the next attempt start over.
					ZipUtils.deleteFile(this.targetFile);
					throwException(new Exception("文件md5验证失败"));
				}

			}

			this.fileService.delete(this.url);
			AsyncFileDownloader.cancelDownloadTask(taskTag, this.url);
			return returnFileSize;
		}
		if (this.targetFile == null) {
			throwException(new Exception("Unkown file size"));
			return returnFileSize;
		}

		try {
			new RandomAccessFile(this.targetFile, "rw").close();
			URL url = new URL(this.url);

			// Example: a record saved with 2 threads while 3 are used now is discarded, and every
			// thread restarts at 0.
			if (this.threadProgress.size() != this.threads.length) {
				this.threadProgress.clear();
				for (int i = 0; i < this.threads.length; i++) {
					this.threadProgress.put(Integer.valueOf(i + 1), Integer.valueOf(0));
				}
			}
			for (int i = 0; i < this.threads.length; i++) {
				int downLength = ((Integer) this.threadProgress.get(i + 1)).intValue();
				// A finished block, or a total already at fileSize, leaves a null slot that the
				// polling loop skips.
				if ((downLength >= this.blockSize) || (this.downloadedLength >= this.fileSize)) {
					this.threads[i] = null;
				} else {
					this.threads[i] = new DownloadThread(this, url, this.targetFile, this.blockSize, ((Integer) this.threadProgress.get(i + 1))
							.intValue(), i + 1, taskTag);
					this.threads[i].setPriority(7);
					this.threads[i].start();
				}
			}
			fileService.save(this.url, this.threadProgress);
			boolean notFinished = true;
			int oldDownloadedLength = 0;// 用于检测下载长度无变化
			int noChangeCount = 0;// 下载进度无变化的次数
			while (notFinished) {
				Thread.sleep(900);
				notFinished = false;
				boolean flag = false;
				for (int i = 0; i < this.threads.length; i++) {
					// The loop continues while some thread is unfinished and the cancel flag is
					// false; a tag missing from the cancel table counts as not cancelled.
					if ((this.threads[i] != null) && (!this.threads[i].isFinish())) {
						flag = true;

						Hashtable isCancelThread = DownloadManager2.getInstance().getIsCancelThread();
						if (isCancelThread.containsKey(taskTag)) {
							flag = !((Boolean) isCancelThread.get(taskTag)).booleanValue();
						}

						// A thread reporting -1 is replaced by a new one that starts from its
						// position saved in threadProgress.
						if (this.threads[i].getDownLength() == -1L) {
							this.threads[i] = new DownloadThread(this, url, this.targetFile, this.blockSize, ((Integer) this.threadProgress.get(i + 1))
									.intValue(), i + 1, taskTag);
							this.threads[i].setPriority(7);
							this.threads[i].start();
						}
					}
				}

				// Stall check: the counter reaches 20 on the 21st consecutive unchanged poll,
				// about 19 s. With a listener the failure is reported and 0 returned; without one,
				// the cancel flag ends the loop at the next poll.
				if (oldDownloadedLength == this.downloadedLength) {
					if (noChangeCount == 20) {
						DownloadManager2.getInstance().getIsCancelThread().put(taskTag, true);
						if (finishListner != null) {
							finishListner.onDownloadFinish(false, this.targetFile, null);
							return 0;// 停止下载线程
						}
					}
					noChangeCount++;
				} else {
					noChangeCount = 0;
				}
				oldDownloadedLength = this.downloadedLength;
				notFinished = flag;

				float percent = 0.0f;
				if (listener != null) {
					// A fraction, not a percentage: 512 of 2048 bytes gives 0.25.
					percent = (float) this.downloadedLength / this.fileSize;
					listener.onDownloadSize(this.fileSize, this.downloadedLength, percent);
				}

			}
			// Success needs the total to match fileSize exactly; anything else, a cancelled run
			// included, goes to the else branch.
			if ((this.fileSize > 0) && (this.fileSize == this.downloadedLength)) {

				if (!this.finishNotified && finishListner != null) {

					// MD5计算值验证
					if (MD5Util.isMD5Same(this.md5, this.targetFile)) {
						finishListner.onDownloadFinish(true, this.targetFile, null);
						if (decompress && this.targetFile.getAbsolutePath().endsWith(".zip")) {
							boolean decompressFlag = ZipUtils.unZipFileByApache(this.targetFile.toString(), this.targetFile.getParent());
							ZipUtils.deleteFile(this.targetFile);
							if (decompressionListener != null) {
								decompressionListener.onDecompression(decompressFlag);
							}
						}
					} else {
						ZipUtils.deleteFile(this.targetFile);
						throwException(new Exception("文件md5验证失败"));
					}

				}
				this.fileService.delete(this.url);
				AsyncFileDownloader.cancelDownloadTask(taskTag, this.url);
			} else {
				if (!this.finishNotified && finishListner != null) {
					throwException(new Exception("文件下载不完整"));
				}
				if (decompress && decompressionListener != null) {// 下载不成功不解压文件
					decompressionListener.onDecompression(false);
				}
			}
		} catch (Exception e) {
			throwException(e);
			log("file download fail");
		}
		return this.downloadedLength;
	}

	public int getFileSize() {
		return this.fileSize;
	}

	/**
	 * Stores one thread's position and rewrites every saved row for this URL in the same locked
	 * call; FileService.update changes only rows that save() inserted.
	 */
	protected synchronized void update(int threadId, int pos) {
		threadProgress.put(Integer.valueOf(threadId), Integer.valueOf(pos));
		this.fileService.update(this.url, this.threadProgress);
	}

	/**
	 * Nothing is thrown, so callers carry on; each call unregisters the task, but only the first
	 * notifies the listener, which is then cleared.
	 */
	protected void throwException(Exception e) {
		e.printStackTrace();
		AsyncFileDownloader.cancelDownloadTask(taskTag, this.url);
		if (!this.finishNotified && finishListener != null) {
			finishListener.onDownloadFinish(false, targetFile, e);
			finishNotified = true;
			finishListener = null;
		}
	}

	public int getThreadSize() {
		return this.threads.length;
	}
}
