/*
 * Stores and reads Java-serialized objects on disk, with per-account paths built under the app's
 * files directory, and moves bytes between files, HTTP and memory. Every stream is closed through
 * the private close helper, which swallows close errors. Failures are logged and turned into null,
 * -1 or "" instead of exceptions. Directories are created before each write so callers can pass
 * fresh paths. Uploads build a single multipart/form-data part by hand, and downloads and the
 * streaming upload use HttpUtil.TIMEOUT.
 */
package com.valleren.droid.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Local files of the lx side: caches kept as serialized objects (under files/ or
 * files/&lt;accountId&gt;/), downloads, copies and the debug log on the sd card.
 */
public class FileUtil {
	private static final String TAG = "FileUtil";
	/** Directory of the text logs written by writeStringToFileByTime. */
	public static final String LOG_DIR = Environment.getExternalStorageDirectory()
			+ "/tixa/log/";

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
			in = new ObjectInputStream(new FileInputStream(file));
			// readObject needs the stored class to still be present and serialization-compatible.
			// Any mismatch lands in the catch and yields null.
			return in.readObject();
		} catch (Exception e) {
			Log.w(TAG, "getFile " + path + ": " + e);
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Like getFile, but only when the file was written less than maxAge milliseconds ago.
	 */
	public static Object getFileByTime(String path, long maxAge) {
		File file = new File(path);
		// A file older than maxAge counts as absent. For example, with maxAge 60000, a file
		// written 90 s ago returns null without being read.
		if (!file.exists()
				|| System.currentTimeMillis() - file.lastModified() > maxAge) {
			return null;
		}
		return getFile(path);
	}

	/**
	 * Writes obj to dir + fileName (the directory is created), replacing what was there.
	 */
	public static void saveFile(String dir, String fileName, Object obj) {
		File folder = new File(dir);
		if (!folder.exists()) {
			// The result of mkdirs is not checked. If it fails, the stream below throws and the
			// failure is only logged.
			folder.mkdirs();
		}
		ObjectOutputStream out = null;
		try {
			// Opening the FileOutputStream truncates any previous file before the object is
			// written.
			out = new ObjectOutputStream(new FileOutputStream(new File(folder,
					fileName)));
			out.writeObject(obj);
		} catch (Exception e) {
			Log.w(TAG, "saveFile " + dir + fileName + ": " + e);
		} finally {
			close(out);
		}
	}

	/**
	 * The object cached as files/&lt;accountId&gt;/fileName.
	 */
	public static Object getFileByAccountId(Context context, String fileName,
			long accountId) {
		// Uses the same layout as saveFileByAccountId: each account gets its own subdirectory, so
		// caches of different accounts never share a path.
		return getFile(context.getFilesDir().getPath() + "/" + accountId + "/"
				+ fileName);
	}

	/**
	 * Caches obj as files/&lt;accountId&gt;/fileName.
	 */
	public static void saveFileByAccountId(Context context, String fileName,
			long accountId, Object obj) {
		saveFile(context.getFilesDir().getPath() + "/" + accountId + "/",
				fileName, obj);
	}

	/**
	 * Deletes the file at path, or everything below it when it is a directory (the directory
	 * itself stays).
	 */
	public static void delAllFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// listFiles returns null on an I/O error or when access is denied, hence the check.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					if (child.isDirectory()) {
						// Subdirectories go through delFolder, which recurses back here and then
						// removes the emptied directory. Delete results are ignored throughout.
						delFolder(child.getPath());
					} else {
						child.delete();
					}
				}
			}
		} else {
			file.delete();
		}
	}

	/**
	 * Deletes a directory with everything in it.
	 */
	public static void delFolder(String folderPath) {
		// The contents go first because File.delete only removes an empty directory.
		delAllFile(folderPath);
		new File(folderPath).delete();
	}

	/**
	 * Copies src to dst, creating dst's directory; an existing dst is only replaced when
	 * rewrite is true.
	 */
	public static void copyfile(File src, File dst, Boolean rewrite) {
		if (!src.exists() || !src.isFile() || !src.canRead()) {
			return;
		}
		// rewrite is a boxed Boolean and is unboxed here, so it must be non-null whenever dst
		// already exists.
		if (dst.exists()) {
			if (!rewrite) {
				return;
			}
			dst.delete();
		}
		if (dst.getParentFile() != null && !dst.getParentFile().exists()) {
			dst.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[4096];
			int n;
			// Copies in 4 KB blocks until read returns -1 at end of file.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			Log.w(TAG, "copyfile " + src + ": " + e);
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Extension of path with its dot (".jpg"); "" when it has none.
	 */
	public static String getSuffix(String path) {
		if (StrUtil.isEmpty(path)) {
			return "";
		}
		// The dot must come after the last slash, so a dot in a directory name is not used. For
		// example, "a.b/c" gives "" and "a/c.jpg" gives ".jpg"; a trailing dot yields ".".
		int dot = path.lastIndexOf('.');
		int slash = path.lastIndexOf('/');
		if (dot < 0 || dot < slash) {
			return "";
		}
		return path.substring(dot);
	}

	/**
	 * Downloads url into dir/fileName. Returns 1 on success, -1 when the download failed.
	 */
	public static int downloadFile(String url, String dir, String fileName) {
		// Returns 1 when the body was written completely, and -1 on a non-200 answer or any
		// exception.
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		File file = new File(dir, fileName);
		try {
			File folder = new File(dir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(HttpUtil.TIMEOUT);
			conn.setReadTimeout(HttpUtil.TIMEOUT);
			// A non-200 answer returns before the file is opened, so no empty file is created for
			// it.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return 1;
		} catch (Exception e) {
			Log.w(TAG, "downloadFile " + url + ": " + e);
			// The output is closed and nulled before the delete so the partial download can be
			// removed and finally does not close it a second time.
			close(out);
			out = null;
			file.delete();
			return -1;
		} finally {
			close(in);
			close(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Appends "time  text" as one line to LOG_DIR + fileName when the sd card is mounted.
	 */
	public static void writeStringToFileByTime(String fileName, String text) {
		// When external storage is not mounted, the line is silently dropped.
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			return;
		}
		FileWriter writer = null;
		try {
			File folder = new File(LOG_DIR);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// The true argument opens the file in append mode, so each call adds one line to the
			// same file.
			writer = new FileWriter(new File(folder, fileName), true);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault()).format(new Date());
			writer.write(time + "  " + text + "\n");
		} catch (Exception e) {
			Log.w(TAG, "writeStringToFileByTime " + fileName + ": " + e);
		} finally {
			close(writer);
		}
	}

	/**
	 * A null-tolerant close that ignores errors thrown by close itself; every stream in this class
	 * ends here.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}

	public static byte[] bitmapToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes as JPEG at quality 100, so any alpha channel is lost. The whole encoding is held
		// in memory.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Uploads the file at path as the multipart part "file" named fileName, for accountId with
	 * its fileType (1 picture, 2 short video, 3 voice, 4 video); returns the server's answer, the
	 * stored file's path; "" when the file can't be read.
	 */
	public static String uploadFile(Context context, String url, long accountId, int fileType,
			String fileName, String path) {
		// The whole file is read into memory before posting, so its size is bounded by the heap.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			Log.w(TAG, "uploadFile " + path + ": " + e);
			return "";
		} finally {
			close(in);
		}
		// accountId and fileType are added as query parameters, joined with & when url already has
		// a query. For example, "u?x=1" becomes "u?x=1&accountId=7&fileType=1".
		return uploadFile(context, url + (url.contains("?") ? "&" : "?") + "accountId="
				+ accountId + "&fileType=" + fileType, fileName, out.toByteArray());
	}

	/**
	 * Posts bytes as the multipart part "file" named fileName; returns the answer's text, "" when
	 * the post fails.
	 */
	public static String uploadFile(Context context, String url, String fileName, byte[] bytes) {
		try {
			// Any exception from post becomes "". This includes an error status, since
			// getInputStream throws an IOException for it.
			return post(url, fileName, bytes);
		} catch (Exception e) {
			Log.w(TAG, "uploadFile " + url + ": " + e);
			return "";
		}
	}

	private static String post(String url, String fileName, byte[] bytes) throws Exception {
		// The boundary includes the current time so it is unlikely to occur in the file bytes. The
		// same string opens and closes the body.
		String boundary = "----lx" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream os = conn.getOutputStream();
		// The part header is the boundary line, a Content-Disposition naming field "file" and the
		// filename, a content type, and a blank line before the raw bytes.
		os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		os.write(bytes);
		// The closing boundary starts with CRLF and ends with "--", which marks the end of the
		// multipart body.
		os.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		// Closing the request stream finishes the body; the answer is read only after this.
		os.close();
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = is.read(buf)) > 0;) {
			answer.write(buf, 0, n);
		}
		close(is);
		return new String(answer.toByteArray(), "UTF-8").trim();
	}

	/**
	 * Posts the file at path to url as the multipart field "file" named fileName; returns the
	 * server's answer, null when the upload failed.
	 */
	public static String uploadFile(Context context, String url, String fileName, String path) {
		String boundary = "*****" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(HttpUtil.TIMEOUT);
			conn.setReadTimeout(HttpUtil.TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// The file is streamed in 4 KB blocks straight into the request instead of being
			// loaded whole.
			InputStream in = new FileInputStream(path);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			close(in);
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			// Only 200 counts as success. This variant returns null on failure, where the
			// byte-array uploads return "".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			java.io.ByteArrayOutputStream answer = new java.io.ByteArrayOutputStream();
			while ((n = in.read(buf)) != -1) {
				answer.write(buf, 0, n);
			}
			close(in);
			return answer.toString("UTF-8");
		} catch (Exception e) {
			Log.w(TAG, "uploadFile " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
