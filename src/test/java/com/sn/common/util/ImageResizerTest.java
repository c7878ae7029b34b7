/*
 * Tests ImageResizer on generated PNGs in a temporary folder. It covers scaling that keeps the
 * aspect ratio inside a box, and makePhotoImg, which writes the original and a thumbnail into the
 * folder set by init. makePhotoImg returns their paths and the thumbnail as Base64. init sets
 * static state, so the test calls it before each use.
 */
package com.sn.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageResizerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Encodes a blank RGB image of the given size as PNG bytes.
	 */
	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	@Test
	public void resizeKeepsAspectWithinBounds() throws Exception {
		File file = folder.newFile("a.png");
		Files.write(file.toPath(), png(400, 200));
		// Fitting 400 by 200 into a 100 by 100 box uses the tighter factor, a quarter, which gives
		// 100 by 50.
		ImageIcon icon = ImageResizer.resizeImage(file.getPath(), 100, 100);
		assertEquals(100, icon.getIconWidth());
		assertEquals(50, icon.getIconHeight());
	}

	@Test
	public void makePhotoImg() throws Exception {
		String dir = folder.getRoot().getPath() + "/";
		// The asserts show the first argument prefixing the returned paths, with resources/tmp
		// added, and the third argument appended to the thumbnail's base name.
		ImageResizer.init("/app/", dir, "_thumb", true);
		byte[] original = png(40, 20);
		ImageIcon icon = ImageResizer.resizeImage(new ByteArrayInputStream(original), 10, 10);

		ImageResizer.PhotoImg photo = ImageResizer.makePhotoImg(new ByteArrayInputStream(original), icon, "P_1.png", null);
		assertEquals("/app/resources/tmp/P_1_thumb.png", photo.thumbImgPath);
		assertEquals("/app/resources/tmp/P_1.png", photo.orgImgPath);
		assertArrayEquals(original, Files.readAllBytes(new File(dir, "P_1.png").toPath()));
		BufferedImage thumb = ImageIO.read(new File(dir, "P_1_thumb.png"));
		assertEquals(10, thumb.getWidth());
		assertEquals(10, ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(photo.base64Img))).getWidth());

		// No known extension, a name that climbs out, and an option that climbs out.
		String[][] refused = { { "P_1.txt", null }, { "../x.png", null }, { "P_1.png", "../x" } };
		for (String[] args : refused) {
			try {
				ImageResizer.makePhotoImg(null, icon, args[0], args[1]);
				fail(args[0]);
			} catch (Exception e) {
				// Every error message contains the file name given, including the case where only
				// the option is refused.
				assertTrue(e.getMessage().contains(args[0]));
			}
		}
		// Only P_1.png and P_1_thumb.png are in the folder, so no refused call wrote a file.
		assertEquals(2, folder.getRoot().list().length);

		// The option renames the file alone, also where its folder has the same name.
		ImageResizer.init("/app/", folder.newFolder("P_1").getPath() + "/", "_thumb", true);
		// With option X the files become X.png and X_thumb.png inside the P_1 folder; the folder's
		// own name in the path is not touched.
		photo = ImageResizer.makePhotoImg(new ByteArrayInputStream(original), icon, "P_1.png", "X");
		assertEquals("/app/resources/tmp/X_thumb.png", photo.thumbImgPath);
		assertArrayEquals(original, Files.readAllBytes(new File(folder.getRoot(), "P_1/X.png").toPath()));
	}
}
