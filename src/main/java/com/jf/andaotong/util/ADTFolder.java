/*
 * Picks one storage volume once per process and builds the absolute data paths under its app
 * folder from it. The private constructor, reached only through the synchronized getInstance,
 * chooses the volume and publishes it to GlobalVar.sdcardroot. checkAndUpgradeDataToSDCard then
 * unpacks the bundled asset zip, and any copy of that zip already on the volume, through
 * extractZipEntries. For each entry, extractZipEntries guards the path with checkEntryPath,
 * streams the bytes with copyStream and hands database entries to DBUpgrader. The path getters
 * combine sdcardPath with the province and city folders of GlobalVar.regionDoc, so most of them
 * throw until a region is set.
 */
package com.jf.andaotong.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.map.StorageHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件及文件夹的统一管理类
 */
public class ADTFolder {

	/**
	 * Selection order: when Build.BRAND matches the checked brand and storage is mounted, the
	 * primary external directory is used directly; otherwise the volumes from StorageHelper are
	 * scanned. Example: volume A with 2 GB free and no region document, then B with 5 GB free,
	 * gives B. If A instead held adtapp/regiondoc.xml, the scan stops at A and sets hasRegionDoc.
	 */
	private ADTFolder(Context context) {
		if (context == null) {
			throw new NullPointerException("Context无效");
		}
		this.context = context;
		this.assetManager = this.context.getAssets();
		// Read before the branch, but only the brand-specific condition checks it; the scan branch
		// judges each volume by its own space values.
		String stage = Environment.getExternalStorageState();
		/**
		 * 三星设备且外部存储已挂载时，直接使用外部存储目录
		 */
		if(Build.BRAND.equalsIgnoreCase("samsung") && stage.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			this.sdcardPath = Environment.getExternalStorageDirectory().getPath();
			GlobalVar.sdcardroot = this.sdcardPath;
		}
		else
		{
			// Stays null if every volume is skipped or the scan throws; the fallback after the
			// catch then supplies the primary external directory.
			String szVoldPah = null;
			try {
				/**
				 * 1、跳过已经存在标记文件的分区
				 * 2、优先选择已经存在regiondoc.xml的分区
				 * 3、如果都没有，获取剩余空间最大的一块磁盘存储空间
				 */
				String[] StoragePaths = StorageHelper.getStoragePaths(context);
				if (StoragePaths != null && StoragePaths.length > 0) {
					for (String szPath : StoragePaths) {
						if (szPath == null || szPath.length() <= 0)
							continue;

						File szSDPath = new File(szPath);
						if (szSDPath == null || !szSDPath.exists()|| !szSDPath.isDirectory())
							continue;

						long total = szSDPath.getTotalSpace();
						long free = szSDPath.getFreeSpace();
						// Volumes reporting zero total or zero free space are treated as unusable
						// and never become a candidate.
						if (total <= 0 || free <= 0)
							continue;

						/**
						 * 已经存在标记文件的分区不参与选择
						 */
						String szScratchCardFile = szPath + File.separator + this.markerFileName;
						File scratchCardFile = new File(szScratchCardFile);
						if (scratchCardFile != null && scratchCardFile.isFile() && scratchCardFile.exists()) {
							continue;
						}
						
						/**
						 * 存储regiondoc.xml文件
						 */
						String szRegionDocFile = szPath + File.separator	+ this.appDirName + File.separator + this.regionDocFileName;
						File regionDocFile = new File(szRegionDocFile);
						// A volume already holding the region document wins over free space and
						// ends the scan, even if a larger volume was seen earlier.
						if (regionDocFile != null && regionDocFile.isFile() && regionDocFile.exists()) {
							szVoldPah = szPath;
							this.hasRegionDoc = true;
							break;
						}

						/**
						 * 否则选择剩余空间最大的分区
						 */
						if (szVoldPah == null || szVoldPah.length() <= 0) {
							szVoldPah = szPath;
						} else {
							// The current best is checked for existence again before comparing, so
							// a path that no longer exists is replaced by the current one.
							File max = new File(szVoldPah);
							if (!max.exists()) {
								szVoldPah = szPath;
							} else {
								long mfree = max.getFreeSpace();
								// Strictly greater: on a tie the volume listed earlier is kept.
								if (free > mfree) {
									szVoldPah = szPath;
								}
							}
						}
					}
				} else {
					// Thrown only to reach the catch below, which logs it; selection then falls
					// back to the primary external directory.
					throw new Exception("SD卡未安装");
				}
			} catch (Exception e) {
				Log.e("ADTFolder", "获取最大Sd卡目录失败，" + e.getMessage());
			}
	
			if (szVoldPah == null || szVoldPah.length() <= 0) {
				// 如果仍然为空，使用默认的外部存储目录
				szVoldPah = Environment.getExternalStorageDirectory().getPath();
			}
	
			// GlobalVar.sdcardroot is set on both branches, so code reading it sees the same root
			// this instance uses.
			this.sdcardPath = szVoldPah;
			GlobalVar.sdcardroot = this.sdcardPath;
		}
	}

	/** SD卡存储空间的最小存储空间标准 */
	private final long minFreeSpace = 50 * 1024 * 1024;

	/** 标记文件的文件名，存在该文件的分区不被选为存储目录 */
	private final String markerFileName = "qszy.otg";
	/** 存放应用程序的存放目录 */
	private final String appDirName = "adtapp";
	/** 存放应用程序的更新数据zip包（可能包括数据库） */
	private final String appZipName = "adtapp.zip";
	/** 存放当前的产品行政区划信息表RegionDoc.xml的文件名 */
	private final String regionDocFileName = "regiondoc.xml";
	/** 地区省份文件夹下的存放数据库的文件夹名 */
	private final String databaseDirName = "database";
	/** 数据库文件夹下的数据库文件名 */
	private final String databaseFileName = "andaotong.db";
	/** 数据库的升级后缀 */
	private final String upgradingSuffix = ".upgrading";

	/** 地区城市文件夹下的指南文件夹的文件夹名 */
	private final String guideDirName = "guide";

	/** 地区城市文件夹下的示意图文件夹的文件夹名 */
	private final String diagramsDirName = "diagrams";

	/** 地区城市文件夹下的优惠券文件夹的文件夹名 */
	private final String ticketsDirName = "tickets";

	/** 地区城市文件夹下的娱乐文件夹的文件夹名 */
	private final String merchantsDirName = "merchants";

	/** 地区城市文件夹下的语音文件夹的文件夹名 */
	private final String audiosDirName = "audios";

	/** 地区城市文件夹下的视频文件夹的文件夹名 */
	private final String videosDirName = "videos";

	/** 地区城市文件夹下的图片文件夹的文件夹名 */
	private final String imagesDirName = "images";

	/** 地区城市文件夹下的图标文件夹的文件夹名 */
	private final String iconsDirName = "icons";

	/** 地区城市文件夹下的广告 文件夹的文件夹名 */
	private final String advertsDirName = "adverts";

	/** 地区城市文件夹下的说明书文件夹的文件夹名 */
	private final String manualDocsDirName = "manualdocs";

	/** 地区城市文件夹下的地图数据文件夹的文件夹名 */
	private final String mapDatasDirName = "mapdatas";

	/** 当前应用程序的其它文件存储目录 */
	private final String othersDirName = "others";

	/** 用于获取Assets目录下的文件或文件夹 */
	private AssetManager assetManager = null;

	/** 选定的存储分区路径 */
	private String sdcardPath = null;

	/** 当前上下文 */
	private Context context = null;

	/** 选定分区中是否已存在regiondoc.xml文件 */
	private boolean hasRegionDoc = false;

	/* static */
	private static ADTFolder instance = null;

	/**
	 * 获取ADTFolder的唯一实例
	 * 
	 * @return ADTFolder实例对象
	 */
	synchronized static public ADTFolder getInstance(Context context) {
		// The context is used only on first creation; later calls return the existing instance
		// whatever context is passed, and a null context throws only on that first call.
		if (ADTFolder.instance == null) {
			ADTFolder.instance = new ADTFolder(context);
		}
		return ADTFolder.instance;
	}

	/**
	 * 释放实例对象
	 */
	synchronized static public void releaseInstance() {
		if (ADTFolder.instance != null) {
			// The instance is dropped after release, so a later getInstance runs volume selection
			// again with a fresh context.
			ADTFolder.instance.release();
			ADTFolder.instance = null;
		}
	}
	
	/**
	 * 将app包中的zip文件解压到SD卡中
	 */	
	public void checkAndUpgradeDataToSDCard() {
		// The asset name doubles as the name of the update zip looked for at the volume root, so
		// both archives in extractUpdateZip share it.
		this.extractUpdateZip(this.appZipName, this.sdcardPath);
	}
	
	/**
	 * 
	 * 功能：将Asset目录下的zip包解压到目标目录；若目标目录中存在同名的zip包，也将其解压后删除
	 * 如果是DB文件则通过数据库升级流程进行更新
	 */
	private void extractUpdateZip(String pathName, String targetParentPath) {
		
		// Both arguments are checked before any I/O; these exceptions are thrown to the caller,
		// not caught here.
		if (pathName == null || pathName.length() <= 0) {
			throw new IllegalArgumentException("PathName无效");
		}
		if (targetParentPath == null || targetParentPath.length() <= 0) {
			throw new IllegalArgumentException("TargetParentPath无效");
		}

		// A failure in this asset step is logged and does not stop step 2 below.
		try {
			/**
			 * 1、解压Asset中的更新包到targetParentPath文件夹
			 */
			InputStream asSt = this.assetManager.open(pathName);
			ZipInputStream inSt = new ZipInputStream(new BufferedInputStream(asSt));
			this.extractZipEntries(inSt, targetParentPath);
			if (asSt != null)
				asSt.close();
			if (inSt != null)
				inSt.close();
		} catch (Exception e) {
			Log.e("ADTFolder", "检测更新版本的数据失败，" + e.getMessage());
		}
		
		try {
			/**
			 * 2、targetParentPath文件夹中存在更新包时，解压后删除更新包
			 */
			String updatePath = targetParentPath + File.separator + pathName;
			File updateFile = new File(updatePath);
			// The on-volume zip is unpacked after the asset one, so an entry with a later
			// timestamp replaces the file the asset step just wrote.
			if (updateFile.exists()) {
				try {
					ZipInputStream inSt = null;
					InputStream istream = new FileInputStream(updateFile);
					inSt = new ZipInputStream(new BufferedInputStream(istream));
					// The zip is deleted once extraction returns; extractZipEntries logs per-entry
					// errors itself, so a failed entry still leads to deletion.
					this.extractZipEntries(inSt, targetParentPath);
					if (istream != null)
						istream.close();
					if (inSt != null)
						inSt.close();
					/**
					 * 删除更新的zip文件
					 */
					updateFile.delete();
				} catch(Exception e) {
					Log.e("ADTFolder", "检测更新数据失败，" + e.getMessage());
				}
			}
		} catch (Exception e) {
			Log.e("ADTFolder", "检测更新数据失败，" + e.getMessage());
		}
		
	}

	/**
	 * 解压一个Zip文件到指定的目录
	 */
	private void extractZipEntries(ZipInputStream inSt, String targetParentPath) {
		
		try {
			while (true) {
				// getNextEntry returns null at the end of the archive, which takes the break
				// below.
				ZipEntry nextEntry = inSt.getNextEntry();
				if (nextEntry != null) {
					// An error in one entry is logged and the loop moves on to the next entry; an
					// error from getNextEntry itself ends extraction through the outer catch.
					try {
						String name = nextEntry.getName();
						// Throws before anything is written if the name resolves outside
						// targetParentPath, e.g. "../x"; the catch below logs it and skips the
						// entry.
						this.checkEntryPath(targetParentPath, name);
						if (nextEntry.isDirectory()) {
							File f = new File(targetParentPath + File.separator	+ name);
							f.mkdirs();
						} else {
							// Database entries never overwrite the live file directly: they are
							// written to name + ".upgrading", and DBUpgrader receives both paths
							// to decide on the update.
							if (name.endsWith(".db")) {
								// 先解压为升级文件，再由DBUpgrader检测版本并更新
								String destFileName = targetParentPath + File.separator + name;
								String destFileNameUpgrading = targetParentPath + File.separator + name + this.upgradingSuffix;
								
								File upgradingFile = new File(destFileNameUpgrading);
								File pupgradingFile = upgradingFile.getParentFile();
								if (pupgradingFile != null && !pupgradingFile.exists()) {
									pupgradingFile.mkdirs();
								}
								// Opening the stream creates or truncates the .upgrading file, so
								// an earlier leftover is replaced.
								OutputStream output = new FileOutputStream(destFileNameUpgrading);
								try {
									this.copyStream(output, inSt);
									output.close();
									// closeEntry positions the zip stream for the next
									// getNextEntry; the catch below closes the output and the
									// entry on failure as well.
									inSt.closeEntry();
									// 数据库的版本更新检测与更新过程
									DBUpgrader upgrader = new DBUpgrader(this.context);
									upgrader.checkAndUpgrade(destFileName, destFileNameUpgrading);
								} catch (Exception e) {
									Log.e("ADTFolder","更新" + name + "失败，" + e.getMessage());
									output.close();
									inSt.closeEntry();
								}
							} else {
								// 目标文件不存在、为空或比压缩包中的旧时才覆盖
								File file = new File(targetParentPath + File.separator + name);

								// product.sn未被更新过时总是覆盖
								boolean need_update_product_sn = true;
								// The flag records whether adtapp/product.sn has been written from
								// an archive; it lives in the private preferences file named after
								// the package.
								boolean ucmapsnupdated = false;
								SharedPreferences preferences = this.context.getSharedPreferences(	this.context.getPackageName(), Context.MODE_PRIVATE);
								ucmapsnupdated = preferences.getBoolean("UCMapSNUpdated", false);
								// Entry time in milliseconds, used both for the overwrite decision
								// and to stamp the written file.
								Date dt = new Date(nextEntry.getTime());
								// The skip test applies to every entry other than
								// adtapp/product.sn, and to that file only once the flag is set.
								// Example: an existing non-empty file modified at 1000 ms and an
								// entry time of 900 ms gives 1000 >= 900, so the file is skipped
								// and restamped to 900; an entry time of 1100 rewrites it.
								if (!name.equalsIgnoreCase("adtapp/product.sn") || (name.equalsIgnoreCase("adtapp/product.sn") && ucmapsnupdated)) {
									if (file.exists()) {
										if (file.length() > 0) {
											if (file.lastModified() >= dt.getTime()) {
												need_update_product_sn = false;
												file.setLastModified(dt.getTime());
											}
										}
									}
								}

								// Despite its name, this flag decides the write for every
								// non-database entry, not only product.sn.
								if (need_update_product_sn) {
									File pfile = file.getParentFile();
									if (pfile != null && !pfile.exists()) {
										pfile.mkdirs();
									}
									// Opening the stream truncates an existing file, so an entry
									// that fails during the copy must delete it, as the catch
									// does.
									OutputStream output = new FileOutputStream(file);
									try {
										this.copyStream(output, inSt);
									} catch (Exception e) {
										Log.e("ADTFolder", "更新" + name + "失败，" + e.getMessage());
										output.close();
										file.delete();
										inSt.closeEntry();
										continue;
									}
									output.close();
									inSt.closeEntry();
									// Stamping the entry time makes a later pass over the same
									// archive skip this file under the rule above.
									file.setLastModified(dt.getTime());
									// The first successful write of product.sn sets the flag, so
									// later archives update it only when their entry is newer.
									if (name.equalsIgnoreCase("adtapp/product.sn")) {
										SharedPreferences.Editor editor = preferences.edit();
										editor.putBoolean("UCMapSNUpdated", true);
										// commit writes synchronously, so the flag is stored
										// before the next entry is read.
										editor.commit();
									}
								}
							}
						}
					} catch (Exception e) {
						Log.e("ADTFolder", "检测更新版本的数据失败，" + e.getMessage());
					}
				} else {
					break;
				}
			}
		} catch (Exception e) {
			Log.e("ADTFolder", "检测更新版本的数据失败，" + e.getMessage());
		}
		
	}

	/**
	 * 检查压缩包条目解压后的路径位于目标目录之内
	 */
	private void checkEntryPath(String targetParentPath, String name) throws IOException {
		// Canonical paths resolve ".." and symbolic links, so "a/../../b" is rejected even though
		// the raw string starts inside the base.
		String basePath = new File(targetParentPath).getCanonicalPath();
		String destPath = new File(targetParentPath + File.separator + name).getCanonicalPath();
		// Appending the separator stops a sibling such as /mnt/adtapp2 from passing as inside
		// /mnt/adtapp; a base already ending in a separator, like "/", is used as is.
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		// An entry resolving to the base itself is allowed, e.g. a directory entry "./".
		if (!destPath.equals(basePath) && !destPath.startsWith(basePrefix)) {
			throw new IOException("压缩包条目路径无效：" + name);
		}
	}

	/**
	 * 将输入流的当前条目数据输出到输出流OutputStream，同步函数
	 */
	private void copyStream(OutputStream outputStream, ZipInputStream inputStream) throws IOException {
		// Reads only the current zip entry: read returns -1 at the end of the entry, not of the
		// archive. Neither stream is closed here; the caller owns both.
		byte[] buffer = new byte[1024];
		int count;
		do {
			// A read of 0 bytes writes nothing and loops again; only a negative count ends the
			// copy.
			count = inputStream.read(buffer);
			if (count >= 0) {
				outputStream.write(buffer, 0, count);
			} else {
				break;
			}
		} while (true);
		// Flushed before returning, so the caller can close or stamp the file right after.
		outputStream.flush();
	}

	/**
	 * 应用程序目录的绝对路径
	 * 
	 * @return 应用程序目录的绝对路径
	 */
	public String getAdtAppPath() {
		// Needs no region, so it works before GlobalVar.regionDoc is set; all the other path
		// getters extend this prefix.
		return this.sdcardPath + File.separator + this.appDirName;
	}

	/**
	 * 当前定位城市的根目录绝对路径
	 * 
	 * @return 当前定位城市的根目录绝对路径
	 */
	public String getCityFolderPath() {
		// Example: volume /storage/x, province "p" and city "c" give /storage/x/adtapp/p/c.
		if (GlobalVar.regionDoc == null) {
			throw new IllegalArgumentException("当前地区无效或未设置");
		}
		String provinceFolder = GlobalVar.regionDoc.getProvinceFolder();
		String cityFolder = GlobalVar.regionDoc.getCityFolder();
		String regionAppCityPath = provinceFolder + File.separator + cityFolder;
		return this.sdcardPath + File.separator + this.appDirName + File.separator + regionAppCityPath;
	}

	/**
	 * 当前定位省份中存储数据库的绝对路径
	 * 
	 * @return 当前定位省份中存储数据库的绝对路径
	 */
	public String getDatabasePath() {
		if (GlobalVar.regionDoc == null) {
			throw new IllegalArgumentException("当前地区无效或未设置");
		}
		String provinceFolder = GlobalVar.regionDoc.getProvinceFolder();
		// The database is stored per province, so only the province folder is required:
		// /vol/adtapp/p/database/andaotong.db.
		if (provinceFolder == null || provinceFolder.length() <= 0) {
			throw new IllegalArgumentException("当前地区无效或未设置");
		}
		return this.sdcardPath + File.separator + this.appDirName + File.separator + provinceFolder + File.separator
				+ this.databaseDirName + File.separator + this.databaseFileName;
	}

	/**
	 * 当前定位城市示意图根目录中，某一示意图的文件绝对路径
	 * 
	 * @param diagramFilePathName
	 *            示意图文件路径名
	 * @return 当前定位城市示意图根目录中，某一示意图的文件绝对路径
	 */
	public String getDiagramPath(String diagramFilePathName) {
		if (GlobalVar.regionDoc == null) {
			throw new IllegalArgumentException("当前地区无效或未设置");
		}
		String provinceFolder = GlobalVar.regionDoc.getProvinceFolder();
		String cityFolder = GlobalVar.regionDoc.getCityFolder();
		String regionAppCityPath = provinceFolder + File.separator + cityFolder;
		if (regionAppCityPath == null || regionAppCityPath.length() <= 0) {
			throw new IllegalArgumentException("当前地区无效或未设置");
		}
		// The name is appended as given, so a name with subfolders yields a nested path under the
		// diagrams folder.
		if (diagramFilePathName == null || diagramFilePathName.length() <= 0) {
			throw new IllegalArgumentException("示意图文件路径名diagramFilePathName无效");
		}
		return this.sdcardPath + File.separator + this.appDirName + File.separator + regionAppCityPath + 
				File.separator + this.diagramsDirName	+ File.separator + diagramFilePathName;
	}

	/**
	 * 当前定位城市示意图根目录中，某一示意图的示意图标的文件绝对路径
	 * 
	 * @param diagramSpotIconPathName
	 *            示意图标文件路径名
	 * @return 当前定位城市示意图根目录中，某一示意图的示意图标的文件绝对路径
	 */
	public String getDiagramSpotIconPath(String diagramSpotIconPathName) {
		if (GlobalVar.regionDoc == null) {
			throw new IllegalArgumentException("当前地区无效或未设置");
		}
		String provinceFolder = GlobalVar.regionDoc.getProvinceFolder();
		String cityFolder = GlobalVar.regionDoc.getCityFolder();
		String regionAppCityPath = provinceFolder + File.separator + cityFolder;
		if (regionAppCityPath == null || regionAppCityPath.length() <= 0) {
			throw new IllegalArgumentException("当前地区无效或未设置");
		}
		if (diagramSpotIconPathName == null || diagramSpotIconPathName.length() <= 0) {
			throw new IllegalArgumentException("示意图标文件路径名diagramSpotIconPathName无效");
		}
		// The prefix separates the icon from the other files for the same name: "a.png" maps to
		// diagrams/icon_a.png.
		String diagramIconFileName = "icon_" + diagramSpotIconPathName;
		return this.sdcardPath + File.separator + this.appDirName + File.separator + regionAppCityPath + 
				File.separator + this.diagramsDirName + File.separator + diagramIconFileName;
	}

	/**
	 * 当前定位城市示意图根目录中，某一示意图景点图片的文件绝对路径
	 * 
	 * @param diagramSpotPathName
	 *            示意图景点图文件路径名
	 * @return 当前定位城市示意图根目录中，某一示意图景点图片的文件绝对路径
	 */
	public String getDiagramSpotImgPath(String diagramSpotPathName) {
		if (GlobalVar.regionDoc == null) {
			throw new IllegalArgumentException("当前地区无效或未设置");
		}
		String provinceFolder = GlobalVar.regionDoc.getProvinceFolder();
		String cityFolder = GlobalVar.regionDoc.getCityFolder();
		String regionAppCityPath = provinceFolder + File.separator + cityFolder;
		if (regionAppCityPath == null || regionAppCityPath.length() <= 0) {
			throw new IllegalArgumentException("当前地区无效或未设置");
		}
		if (diagramSpotPathName == null || diagramSpotPathName.length() <= 0) {
			throw new IllegalArgumentException("示意图景点图文件路径名diagramSpotPathName无效");
		}
		// Same folder as the icon getter with the "img_" prefix, e.g. "a.png" maps to
		// diagrams/img_a.png.
		String diagramImageFileName = "img_" + diagramSpotPathName;
		return this.sdcardPath + File.separator + this.appDirName + File.separator + regionAppCityPath + 
				File.separator + this.diagramsDirName + File.separator + diagramImageFileName;
	}

	/**
	 * 当前定位城市示意图根目录中，某一示意图的文字图标的文件绝对路径
	 * 
	 * @param diagramSpotIconPathName
	 *            示意图标文件路径名
	 * @return 当前定位城市示意图根目录中，某一示意图的文字图标的文件绝对路径
	 */
	public String getDiagramSpotTextIconPath(String diagramSpotIconPathName) {
		if (GlobalVar.regionDoc == null) {
			throw new IllegalArgumentException("当前地区无效或未设置");
		}
		String provinceFolder = GlobalVar.regionDoc.getProvinceFolder();
		String cityFolder = GlobalVar.regionDoc.getCityFolder();
		String regionAppCityPath = provinceFolder + File.separator + cityFolder;
		if (regionAppCityPath == null || regionAppCityPath.length() <= 0) {
			throw new IllegalArgumentException("当前地区无效或未设置");
		}
		if (diagramSpotIconPathName == null || diagramSpotIconPathName.length() <= 0) {
			throw new IllegalArgumentException("示意图标文件路径名diagramSpotIconPathName无效");
		}
		// Same folder with the "text_" prefix, e.g. "a.png" maps to diagrams/text_a.png.
		String diagramIconFileName = "text_" + diagramSpotIconPathName;
		return this.sdcardPath + File.separator + this.appDirName + File.separator + regionAppCityPath + 
				File.separator + this.diagramsDirName + File.separator + diagramIconFileName;
	}

	/**
	 * 当前定位城市娱乐主图的绝对路径
	 * 
	 * @param imageFileName
	 *            图像文件名
	 * @return 当前定位城市娱乐主图的绝对路径
	 */
	public String getEntertainmentImagePath(String imageFileName) {
		if (GlobalVar.regionDoc == null) {
			throw new IllegalArgumentException("当前地区无效或未设置");
		}
		String provinceFolder = GlobalVar.regionDoc.getProvinceFolder();
		String cityFolder = GlobalVar.regionDoc.getCityFolder();
		String regionAppCityPath = provinceFolder + File.separator + cityFolder;
		if (regionAppCityPath == null || regionAppCityPath.length() <= 0) {
			throw new IllegalArgumentException("当前地区无效或未设置");
		}
		if (imageFileName == null || imageFileName.length() <= 0) {
			throw new IllegalArgumentException("图像文件名无效");
		}
		// Entertainment images live in the merchants folder of the current city, the folder
		// returned by the getter below.
		return this.sdcardPath + File.separator	+ this.appDirName + File.separator + regionAppCityPath + 
				File.separator	+ this.merchantsDirName + File.separator + imageFileName;
	}

	/**
	 * 当前定位城市娱乐主图所在目录的绝对路径
	 * 
	 * @return 当前定位城市娱乐主图所在目录的绝对路径
	 */
	public String getEntertainmentImagesDirPath() {
		if (GlobalVar.regionDoc == null) {
			throw new IllegalArgumentException("当前地区无效或未设置");
		}
		String provinceFolder = GlobalVar.regionDoc.getProvinceFolder();
		String cityFolder = GlobalVar.regionDoc.getCityFolder();
		String regionAppCityPath = provinceFolder + File.separator + cityFolder;
		// Returns the folder without a trailing separator; callers add the file name themselves.
		return this.sdcardPath + File.separator + this.appDirName + File.separator + regionAppCityPath + 
				File.separator + this.merchantsDirName;
	}

	/**
	 * 当前定位城市地区视频视频截图的绝对路径
	 * 
	 * @param regionVideoImagePathName
	 *            视频图像的路径名
	 * @return 当前定位城市地区视频视频截图的绝对路径
	 */
	public String getRegionVideoImagePath(String regionVideoImagePathName) {
		if (GlobalVar.regionDoc == null) {
			throw new IllegalArgumentException("当前地区无效或未设置");
		}
		String provinceFolder = GlobalVar.regionDoc.getProvinceFolder();
		String cityFolder = GlobalVar.regionDoc.getCityFolder();
		String regionAppCityPath = provinceFolder + File.separator + cityFolder;
		if (regionAppCityPath == null || regionAppCityPath.length() <= 0) {
			throw new IllegalArgumentException("当前地区无效或未设置");
		}
		if (regionVideoImagePathName == null || regionVideoImagePathName.length() <= 0) {
			throw new IllegalArgumentException("地区视频路径名regionVideoImagePathName无效");
		}
		// Video snapshots share the guide folder with the videos of the getter below.
		return this.sdcardPath + File.separator	+ this.appDirName + File.separator + regionAppCityPath + 
				File.separator + this.guideDirName + File.separator + regionVideoImagePathName;
	}

	/**
	 * 当前定位城市地区视频视频文件的绝对路径
	 * 
	 * @param regionVideoPathName
	 *            视频的路径名
	 * @return 当前定位城市地区视频视频文件的绝对路径
	 */
	public String getRegionVideoPath(String regionVideoPathName) {
		if (GlobalVar.regionDoc == null) {
			throw new IllegalArgumentException("当前地区无效或未设置");
		}
		String provinceFolder = GlobalVar.regionDoc.getProvinceFolder();
		String cityFolder = GlobalVar.regionDoc.getCityFolder();
		String regionAppCityPath = provinceFolder + File.separator + cityFolder;
		if (regionAppCityPath == null || regionAppCityPath.length() <= 0) {
			throw new IllegalArgumentException("当前地区无效或未设置");
		}
		if (regionVideoPathName == null || regionVideoPathName.length() <= 0) {
			throw new IllegalArgumentException("地区视频路径名regionVideoPathName无效");
		}
		return this.sdcardPath + File.separator	+ this.appDirName + File.separator + regionAppCityPath + 
				File.separator + this.guideDirName + File.separator + regionVideoPathName;
	}

	/**
	 * 存储空间的检测，剩余空间是否不小于50MB
	 * 
	 * @return true 有，false 无
	 */
	public boolean hasSpace() {
		// Free space is measured on the selected volume root; the threshold is 50 * 1024 * 1024 =
		// 52,428,800 bytes.
		File f = new File(this.sdcardPath);
		return (f.getFreeSpace() >= this.minFreeSpace);
	}

	/**
	 * 释放资源
	 */
	public void release() {
		// Clears the selected root; releaseInstance pairs this with dropping the singleton so the
		// next getInstance selects a volume again.
		this.sdcardPath = null;
		if (this.assetManager != null) {
			this.assetManager = null;
		}
	}

}
