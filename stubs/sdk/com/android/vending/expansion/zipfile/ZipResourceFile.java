/*
 * Stand-in for the APK expansion zip library's ZipResourceFile (not served by any registry here):
 * a working zip reader over a main expansion file and its patches. Entries of a file added later
 * override those of earlier ones. It reads the zip's central directory itself, so that it can give
 * the span of a stored (uncompressed) entry inside its file.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class ZipResourceFile {
	private static final int EOCD_SIGNATURE = 0x06054b50;
	private static final int CENTRAL_SIGNATURE = 0x02014b50;

	private static class Entry {
		File file;
		int method;
		long offset;
		long compressedLength;
		long uncompressedLength;
	}

	private final HashMap<String, Entry> mEntries = new HashMap<String, Entry>();

	public ZipResourceFile(String zipFileName) throws IOException {
		addPatchFile(zipFileName);
	}

	public void addPatchFile(String zipFileName) throws IOException {
		File file = new File(zipFileName);
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			long length = raf.length();
			// the end of central directory record is 22 bytes plus a comment of at most 65535
			int tail = (int) Math.min(length, 22 + 65535);
			byte[] buffer = new byte[tail];
			raf.seek(length - tail);
			raf.readFully(buffer);
			int eocd = -1;
			for (int i = tail - 22; i >= 0; i--) {
				if (readInt(buffer, i) == EOCD_SIGNATURE) {
					eocd = i;
					break;
				}
			}
			if (eocd < 0)
				throw new IOException("Not a zip file: " + zipFileName);
			int count = readShort(buffer, eocd + 10);
			long directorySize = readInt(buffer, eocd + 12) & 0xffffffffL;
			long directoryOffset = readInt(buffer, eocd + 16) & 0xffffffffL;

			byte[] directory = new byte[(int) directorySize];
			raf.seek(directoryOffset);
			raf.readFully(directory);
			byte[] local = new byte[30];
			int pos = 0;
			for (int i = 0; i < count; i++) {
				if (readInt(directory, pos) != CENTRAL_SIGNATURE)
					throw new IOException("Bad central directory in " + zipFileName);
				Entry entry = new Entry();
				entry.file = file;
				entry.method = readShort(directory, pos + 10);
				entry.compressedLength = readInt(directory, pos + 20) & 0xffffffffL;
				entry.uncompressedLength = readInt(directory, pos + 24) & 0xffffffffL;
				int nameLength = readShort(directory, pos + 28);
				int extraLength = readShort(directory, pos + 30);
				int commentLength = readShort(directory, pos + 32);
				long headerOffset = readInt(directory, pos + 42) & 0xffffffffL;
				String name = new String(directory, pos + 46, nameLength, "UTF-8");

				// the data follows the local header, whose extra field may differ from the central one
				raf.seek(headerOffset);
				raf.readFully(local);
				entry.offset = headerOffset + 30 + readShort(local, 26) + readShort(local, 28);
				mEntries.put(name, entry);
				pos += 46 + nameLength + extraLength + commentLength;
			}
		} finally {
			raf.close();
		}
	}

	/** The span of a stored entry in its file; null when no file holds it or it is compressed. */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
		Entry entry = mEntries.get(assetPath);
		if (entry == null || entry.method != 0)
			return null;
		try {
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(entry.file, ParcelFileDescriptor.MODE_READ_ONLY);
			return new AssetFileDescriptor(pfd, entry.offset, entry.uncompressedLength);
		} catch (IOException e) {
			return null;
		}
	}

	/** The entry's content, inflated when it is compressed; null when no file holds it. */
	public InputStream getInputStream(String assetPath) throws IOException {
		final Entry entry = mEntries.get(assetPath);
		if (entry == null)
			return null;
		final FileInputStream in = new FileInputStream(entry.file);
		in.getChannel().position(entry.offset);
		InputStream span = new InputStream() {
			long left = entry.compressedLength;

			@Override
			public int read() throws IOException {
				if (left <= 0)
					return -1;
				left--;
				return in.read();
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				if (left <= 0)
					return -1;
				int n = in.read(b, off, (int) Math.min(len, left));
				if (n > 0)
					left -= n;
				return n;
			}

			@Override
			public void close() throws IOException {
				in.close();
			}
		};
		return entry.method == 0 ? span : new InflaterInputStream(span, new Inflater(true));
	}

	private static int readShort(byte[] b, int pos) {
		return (b[pos] & 0xff) | ((b[pos + 1] & 0xff) << 8);
	}

	private static int readInt(byte[] b, int pos) {
		return (b[pos] & 0xff) | ((b[pos + 1] & 0xff) << 8) | ((b[pos + 2] & 0xff) << 16) | ((b[pos + 3] & 0xff) << 24);
	}
}
