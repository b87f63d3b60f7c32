/*
 * Stand-in for the shop API at http://b2c.shopapi.example/clientInterface/... and the image hosts
 * (http://images.example/...), which cannot be reached from here. Test code only.
 */
package shopapi;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** The picture an image host answers: a small PNG of one colour computed from the image path. */
public class SolidPng {

	public static final int SIZE = 32;

	public static byte[] forPath(String path) throws IOException {
		int h = path.hashCode();
		// keep the colours away from black and white so each picture is seen
		int r = 48 + ((h >>> 16) & 0xff) % 160;
		int g = 48 + ((h >>> 8) & 0xff) % 160;
		int b = 48 + (h & 0xff) % 160;
		return solid(SIZE, SIZE, r, g, b);
	}

	public static byte[] solid(int width, int height, int r, int g, int b) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < height; y++) {
			z.write(0); // filter: none
			for (int x = 0; x < width; x++) {
				z.write(r);
				z.write(g);
				z.write(b);
			}
		}
		z.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(width);
		d.writeInt(height);
		d.write(new byte[] { 8, 2, 0, 0, 0 }); // 8 bits, RGB, deflate, no filter, no interlace
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		out.writeInt(body.length);
		out.write(t);
		out.write(body);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		out.writeInt((int) crc.getValue());
	}
}
