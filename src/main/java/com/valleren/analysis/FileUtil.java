/*
 * Stores one serialized object per file, reads it back, and removes single files or whole
 * directory trees. Reading accepts only String objects, so the queue files hold JSON as text. Any
 * read or write failure is printed and turned into null or ignored; it is never thrown.
 */
package com.valleren.analysis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * Queued analytics data, kept as serialized objects (the JSON text of each data type).
 */
public class FileUtil {
	/**
	 * Reads the object stored at path; null when there is no file or it cannot be read.
	 */
	public static Object getFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file)) {
				// Every class named in the stream must be java.lang.String. Anything else ends the
				// read with InvalidClassException, which the catch below turns into null.
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					if (!String.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "unexpected class");
					}
					return super.resolveClass(desc);
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces)
						throws IOException, ClassNotFoundException {
					throw new InvalidClassException("proxy", "unexpected class");
				}
			};
			// Reads only the first object in the file.
			return in.readObject();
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

	/**
	 * Writes obj to dir + fileName, creating the directory, and replaces what was there.
	 */
	public static void saveFile(String dir, String fileName, Object obj) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		ObjectOutputStream out = null;
		try {
			// FileOutputStream truncates an existing file, so the previous content is replaced
			// rather than appended to. If mkdirs failed, the resulting exception lands in the
			// catch and nothing is written.
			out = new ObjectOutputStream(new FileOutputStream(new File(folder,
					fileName)));
			out.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Deletes the file at path, or everything below it when it is a directory.
	 */
	public static void delAllFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children are removed first because File.delete fails on a directory that is
					// not empty; the directory itself is then deleted as well.
					delAllFile(child.getPath());
				}
			}
		}
		file.delete();
	}
}
