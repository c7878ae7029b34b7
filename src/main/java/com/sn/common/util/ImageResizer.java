package com.sn.common.util;

import com.google.common.io.BaseEncoding;
import com.google.common.io.Files;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageResizer {

	/**
	 * The Constant logger.
	 */
	public static final Logger logger = LoggerFactory
			.getLogger(ImageResizer.class);

	// 섬네일생성 옵션 ( true=생성, false=미생성).
	private static boolean useThumbnail = true;

	// context root
	private static String CONTEXT_PATH = "/web/resources/tmp/";

	// 사진이 저장되는 실제  절대경로
	private static String PHOTO_SAVE_PATH = "src/main/webapp/resources/tmp/";

	// 섬네일 파일접미사
	private static String THUMB_SUFFIX = "_thumb";


	/**
	 * 썸네일 생성에 필요한 파라미터를 설정한다.(최초 한번만 수행한다)<br>
	 * 
	 * @param contextPath
	 * @param saveRealPath
	 * @param thumbSuffix
	 *            : 섬네일 파일명 접미사.. (예: P_20171012111055_thumb.png"일경우 "_thumb")
	 * @param useThumbnail
	 */
	public static void init(String contextPath, String saveRealPath,
			String thumbSuffix, boolean useThumbnail) {
		// contextPath must end with "/" because the folder is appended directly. These settings
		// are static and shared by every later call.
		CONTEXT_PATH = contextPath + "resources/tmp/";
		PHOTO_SAVE_PATH = saveRealPath;
		if(thumbSuffix!=null) THUMB_SUFFIX = thumbSuffix;
		ImageResizer.useThumbnail = useThumbnail;
	}
	

	
    public static class PhotoImg
    {
      public String base64Img   = "";
      public String thumbImgPath = "";
      public String orgImgPath = "";
      
      public String toString() 
      {
      	return String.format("BASE64: %s\nTHUMB_PATH: %s\nORG_PATH: %s",
      			base64Img, thumbImgPath, orgImgPath);	
      }
    }
    
	/**
	 * - 사진파일을 특정폴더에 저장하고 Base64 문자열을 반환한다. 사진저장시 지정해놓은 옵션에 따라 섬네일도 생성한다.<br>
	 * - 섬네일 생성시 입력한 이미지 아이콘을 thumbPath 위치에 저장한다.<br>
	 * - inputStream을 원본사진으로 간주하고 원본사진 경로에 복사처리한다.<br>
	 * 
	 * @param ic
	 *            : 섬네일로 저장할 (리사이즈된) 이미지 아이콘
	 * @param is : 원본사진을 복사하기 위한 inputStream
	 * @param srcFileNm   : 원본사진 파일명 (확장자 포함해서 작성)
	 * @param option      : 저장 파일명을 대체할 문자열 (null이면 srcFileNm 사용)
	 * 
	 * @return 섬네일 이미지의 Base64 문자열과 섬네일/원본사진 경로
	 */
	public static PhotoImg makePhotoImg(InputStream is, ImageIcon ic, String srcFileNm, String option) throws Exception {
		PhotoImg photoImg = new PhotoImg();
		
		String saveThumbPath = null;
		String saveOrgPath = null;
		BufferedImage bi = null;
		Image img = null;
		
		try {
			// Only the segment after the first dot decides the type, so "a.b.jpg" is judged by
			// "b".
			if (srcFileNm.indexOf(".") < 0) { throw new Exception(String.format("부적합한 파일명[%s] 입니다.",srcFileNm)); }	
	
			String[] tmp = srcFileNm.split("[.]");
	
			// 섬네일 파일이 저장될 경로를 설정한다.
			if (tmp[1].equalsIgnoreCase("jpg")) saveThumbPath = PHOTO_SAVE_PATH.concat(srcFileNm.replaceFirst("(?i)(.jpg|.jpeg)", THUMB_SUFFIX + ".jpg"));
			if (tmp[1].equalsIgnoreCase("png")) saveThumbPath = PHOTO_SAVE_PATH.concat(srcFileNm.replaceFirst("(?i)(.png)", THUMB_SUFFIX + ".png"));
			// gif는 png 확장자로 섬네일만 만든다. 
			if (tmp[1].equalsIgnoreCase("gif")) saveThumbPath = PHOTO_SAVE_PATH.concat(srcFileNm.replaceFirst("(?i)(.gif)", THUMB_SUFFIX + ".png"));
			if (saveThumbPath == null) { throw new Exception(String.format("부적합한 파일명[%s] 입니다.",srcFileNm)); }
			
			
			saveOrgPath = PHOTO_SAVE_PATH.concat(srcFileNm); // 원본사진파일이 저장될 경로

			// option replaces the base name, and the folder stays. For "P_1.jpg" and option "X", the
			// thumbnail text between the last "/" and the last "_" ("P_1") gives "X_thumb.jpg", and
			// the original becomes "X.jpg".
			if(option != null) { 
				saveThumbPath = saveThumbPath.substring(0, saveThumbPath.lastIndexOf("/")+1) + option
						+ saveThumbPath.substring(saveThumbPath.lastIndexOf("_"));
				saveOrgPath = saveOrgPath.substring(0, saveOrgPath.lastIndexOf("/")+1) + option + saveOrgPath.substring(saveOrgPath.lastIndexOf("."));
			}

			// Both paths are checked after the option rename and before anything is written. Each
			// must resolve strictly inside PHOTO_SAVE_PATH, so names that climb out with ".." are
			// rejected.
			if (!isInsideSaveDir(saveThumbPath) || !isInsideSaveDir(saveOrgPath)) {
				throw new Exception(String.format("부적합한 파일명[%s] 입니다.",srcFileNm));
			}

			logger.debug("##### thumbPath [{}] , orgPath[{}]", saveThumbPath, saveOrgPath);


			// 섬네일을 생성하면 섬네일의 기준으로 base64인코딩 처리한다.
			if(useThumbnail) { // 섬네일 작업이 필요할경우
				img = ic.getImage();

				// Bufferd 이미지 만들기
				bi = new BufferedImage(img.getWidth(null), img.getHeight(null),BufferedImage.TYPE_INT_RGB);

				Graphics2D g2 = bi.createGraphics();
				g2.drawImage(img, 0, 0, null);
				g2.dispose();

				ImageIO.write(bi, Files.getFileExtension(saveThumbPath), new File(saveThumbPath)); // 파일로 저장
				
				// 섬네일이 생성된 후에 ContextPath를 추가해준다.
				photoImg.thumbImgPath = CONTEXT_PATH.concat(new File(saveThumbPath).getName());

				// Base64 인코딩 처리: 섬네일 파일을 ByteArrayOutputStream을 이용하여 데이터를 생성한다.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The thumbnail is encoded a second time into memory, so base64Img holds the
				// thumbnail, not the original. With useThumbnail false, base64Img and thumbImgPath
				// stay empty.
				ImageIO.write(bi, Files.getFileExtension(saveThumbPath), baos); // 스트림으로 기록
				photoImg.base64Img = BaseEncoding.base64().encode(baos.toByteArray());
			}
			
			
			if(is!=null) {
				// The whole stream is read into memory and is not closed here; the caller keeps
				// ownership of it.
				byte[] buffer = IOUtils.toByteArray(is); //inputStream을 버퍼로 처리
				File orgPath = new File(saveOrgPath);
				Files.write(buffer, orgPath); //버퍼를 orgPath로 저장한다.
				
				photoImg.orgImgPath = CONTEXT_PATH.concat(new File(saveOrgPath).getName());
			}

			logger.debug("##### {}", photoImg);

			return photoImg;
		}  catch (Exception e) {
			throw e;
		} 

	}

	private static boolean isInsideSaveDir(String path) throws IOException {
		// An empty save path resolves against the working directory.
		File base = new File(PHOTO_SAVE_PATH.isEmpty() ? "." : PHOTO_SAVE_PATH).getCanonicalFile();
		File target = new File(path).getCanonicalFile();
		return !target.equals(base) && target.toPath().startsWith(base.toPath());
	}

	/**
	 * Resize the image in the given file.
	 * 
	 * @param fileName
	 *            the name of the file
	 * @param maxWidth
	 *            the max width
	 * @param maxHeight
	 *            the max height
	 * @return the resized Image
	 * @throws Exception
	 *             if the file or specified fileName is not found
	 */
	public static ImageIcon resizeImage(String fileName, int maxWidth,
			int maxHeight) throws Exception {

		FileInputStream fis = null;

		try {

			fis = new FileInputStream(fileName);
			return process(fis, maxWidth, maxHeight);
		} catch (Exception e) {
			throw e;
		} finally {
			// Close errors are ignored so the original exception from process is the one that
			// propagates.
			try {
				if (fis != null)
					fis.close();
			} catch (Exception ef) {
			}
		}
	}

	/**
	 * Resize the image in the given stream.
	 * 
	 * @param is
	 *            the image inputStream
	 * @param maxWidth
	 *            the max width
	 * @param maxHeight
	 *            the max height
	 * @return the resized Image
	 * @throws Exception
	 *             if the image can not be read or resized
	 */
	public static ImageIcon resizeImage(InputStream is, int maxWidth,
			int maxHeight) throws Exception {
		try {
			return process(is, maxWidth, maxHeight);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Process.
	 * 
	 * @param is
	 *            the is
	 * @param maxWidth
	 *            the max width
	 * @param maxHeight
	 *            the max height
	 * @return the image icon
	 * @throws Exception
	 *             the exception
	 */
	private static ImageIcon process(InputStream is, int maxWidth, int maxHeight)
			throws Exception {
		try {

			// 원본이미지(= 읽어들일 이미지)
			BufferedImage src = ImageIO.read(is);
			int width = src.getWidth(); // 넓이 길이
			int height = src.getHeight(); // 높이 길이

			// 설정값 초과시 설정값크기고정... 넓이, 높이 설정
			if (width > maxWidth) {
				float widthRatio = (float) maxWidth / width;
				width = (int) (width * widthRatio);
				height = (int) (height * widthRatio);
			}
			if (height > maxHeight) {
				float heightRatio = (float) maxHeight / height;
				width = (int) (width * heightRatio);
				height = (int) (height * heightRatio);
			}

			// 처리된 이미지
			BufferedImage dest = new BufferedImage(width, height,
					BufferedImage.TYPE_INT_RGB);

			Graphics2D g = dest.createGraphics();

			// Affine : 2차원 좌표를 다른 2차원 좌표로 변환해주는 함수
			AffineTransform at = AffineTransform.getScaleInstance(
					(double) width / src.getWidth(), (double) height
							/ src.getHeight());
			g.drawRenderedImage(src, at);
			g.dispose();

			return new ImageIcon(dest);
		} catch (Exception e) {
			throw new Exception("This image can not be resized. "
					+ "Please check the path and type of file.");
		}
	}

}
