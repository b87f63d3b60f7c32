package com.valleren.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

/**
 * 功能:本地缓存文件工具类。列表页把数据以 Java 序列化的形式存入缓存文件，下次先读缓存再刷新。
 */
public class FileUtil {

	private FileUtil() {
	}

	/**
	 * 把对象序列化保存到 dir 下的 fileName（目录不存在时先创建），覆盖旧文件。
	 */
	public static void saveFile(String dir, String fileName, Serializable data)
			throws IOException {
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs())
			throw new IOException("cannot create " + dir);
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
				new File(folder, fileName)));
		try {
			out.writeObject(data);
		} finally {
			out.close();
		}
	}

	/**
	 * Deletes a directory with everything in it (the same as droid.util.FileUtil.delFolder).
	 */
	public static void delFolder(String folderPath) {
		com.valleren.droid.util.FileUtil.delFolder(folderPath);
	}

	/**
	 * 读取 saveFile 保存的对象。A missing or unreadable file gives null, which callers read as
	 * "no cache". The cache lies on shared storage, so only the app's own classes, java.lang and
	 * java.util ones and arrays are read back.
	 */
	public static Object getFile(String path) {
		File file = new File(path);
		if (!file.isFile())
			return null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					String name = desc.getName();
					if (!name.startsWith("java.lang.") && !name.startsWith("java.util.")
							&& !name.startsWith("com.valleren.") && !name.startsWith("[")) {
						throw new InvalidClassException(name, "unexpected class");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces)
						throws IOException, ClassNotFoundException {
					throw new InvalidClassException("proxy", "unexpected class");
				}
			};
			return in.readObject();
		} catch (Exception e) {
			L.w("FileUtil", "cannot read " + path + ": " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 文件的扩展名（含 "."），e.g. "/sdcard/a.png" gives ".png". A null path, or a file name
	 * without ".", gives "".
	 */
	public static String getSuffix(String path) {
		if (path == null)
			return "";
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}
}
