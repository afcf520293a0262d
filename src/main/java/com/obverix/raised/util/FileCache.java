/*
 * Caches text per URL as a file in the app's cache directory: getFile hashes the URL with MD5 into
 * a 32-character hex name, addFileCache writes the content as UTF-8 and getCache reads it back
 * with the same charset. Both I/O paths print and swallow IOException, so a failed read returns
 * null just like a missing entry, and a failed write leaves no sign to the caller.
 */
package com.obverix.raised.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件缓存: 每个url的内容存为应用缓存目录下的一个文件, 文件名为url的MD5
 */
public class FileCache {
	private static final String CHARSET = "UTF-8";
	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = context.getCacheDir();
	}

	/**
	 * 取出url的缓存内容, 没有缓存时返回null
	 */
	public String getCache(String url) {
		File file = getFile(url);
		// Also false for a directory or a missing file, so only a regular file counts as a hit.
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), CHARSET);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 保存url的内容, 覆盖原有缓存
	 */
	public void addFileCache(String url, String content) {
		if (content == null) {
			return;
		}
		OutputStream out = null;
		try {
			// Recreates the directory in case it was removed after construction; mkdirs does
			// nothing when it already exists.
			cacheDir.mkdirs();
			out = new FileOutputStream(getFile(url));
			out.write(content.getBytes(CHARSET));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private File getFile(String url) {
		return new File(cacheDir, md5(url));
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(CHARSET));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking to 0..255 yields two lowercase hex digits per byte, so the 16-byte
				// digest becomes 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
