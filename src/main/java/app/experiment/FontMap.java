/*
 * Loads a font texture, copies each pixel's alpha into a byte grid, then assigns a grid cell to
 * each character listed in a text asset. loadFont fills imageWidth, imageHeight and pixelAlpha
 * first. The layout step then uses imageWidth to wrap rows, so that order matters. glyphPositions
 * maps each character code to a packed cell position. Failures are swallowed, and fields set
 * before the failing step keep their values.
 */
package app.experiment;

import com.jme3.asset.AssetInfo;
import com.jme3.asset.AssetKey;
import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.math.ColorRGBA;
import com.jme3.texture.Image;
import com.jme3.texture.Texture;
import com.jme3.texture.image.ImageRaster;

import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

class FontMap {
	Applet applet = null;
	AssetManager assetManager = null;
	int imageHeight = 0;
	int imageWidth = 0;
	byte[][] pixelAlpha = null;
	int glyphSize = 16;
	ColorRGBA pixelColor = new ColorRGBA();
	/**
	 * Keyed by char code; a character listed twice keeps only its last cell.
	 */
	ConcurrentHashMap<Integer, Integer> glyphPositions = new ConcurrentHashMap<Integer, Integer>(8192, 0.99F);

	public FontMap(AssetManager assets, Applet applet, String fontsetFile) {
		this.applet = applet;
		this.assetManager = assets;
	}

	public void loadFont(String fileName) {
		Texture tex;

		try {
			tex = assetManager.loadTexture(new TextureKey(fileName, true));
		} catch (Exception e) {
			// On a load failure, every field keeps its previous value and no glyphs are mapped.
			return;
		}

		Image image = tex.getImage();
		this.imageHeight = image.getHeight();
		this.imageWidth = image.getWidth();
		this.pixelAlpha = new byte[this.imageHeight][this.imageWidth];

		ImageRaster ir = ImageRaster.create(image);

		for (int y = 0; y < this.imageHeight; y++) {
			for (int x = 0; x < this.imageWidth; x++) {
				ir.getPixel(x, y, this.pixelColor);
				// Alpha is rounded to 0..255 and then narrowed to a byte, so values above 127
				// wrap; for example a=0.5 gives 128, stored as -128, and readers must mask with
				// 0xFF.
				this.pixelAlpha[y][x] = (byte) (int) (this.pixelColor.a * 255 + 0.5F);
			}
		}

		try {
			AssetInfo assetInfo = assetManager.locateAsset(new AssetKey<String>(AppStrings.chinese3500Txt));

			if (assetInfo != null) {
				InputStream is = null;

				int ch;
				int fileLength = 0;
				final int bufSize = 1024;

				// first pass only measures the file length
				is = assetInfo.openStream();
				byte[] buf = new byte[bufSize];

				while ((ch = is.read(buf, 0, bufSize)) != -1) {
					fileLength += ch;
				}

				if (is != null) {
					is.close();
				}

				is = assetInfo.openStream();

				byte[] fileData = new byte[fileLength];

				int total = 0;

				while ((ch = is.read(buf, 0, bufSize)) != -1) {
					for (int i = 0; i < ch; i++) {
						fileData[total++] = buf[i];
					}
				}

				if (is != null) {
					is.close();
				}

				String str = NetHelper.bytesToString(fileData);
				// Whitespace only separates tokens; posAt and rowAt carry over between tokens, so
				// cells are filled continuously across the whole file.
				String[] splits = str.split(AppStrings.whitespaceRegex);
				// Row 0 starts one cell down: with glyphSize 16 the first row has y=16.
				int glyphOffset = this.glyphSize + 0;

				int posAt = 0;
				int rowAt = 0;

				// each glyph position is packed as x in the low 16 bits and y in the high 16 bits
				for (int i = 0; i < splits.length; i++) {
					char[] cs = splits[i].toCharArray();
					int posY = this.glyphSize * rowAt + glyphOffset;
					int posX = 0;

					for (int j = 0; j < cs.length; j++) {
						posX = this.glyphSize * posAt + 0;

						// With imageWidth 256 the last column starts at x=240; the 17th glyph in a
						// row gives posX 256 > 240 and wraps to x=0 on the next row.
						if (posX > this.imageWidth - this.glyphSize) {
							++rowAt;
							posY = this.glyphSize * rowAt + glyphOffset;
							posX = this.glyphSize * 0 + 0;
							posAt = 0;
						}

						// The x value sits in the low 16 bits and y in the high 16 bits; for
						// example x=32, y=48 packs to 32 | (48 << 16) = 3145760.
						this.glyphPositions.put((int) cs[j], (posX | (posY << 16)));
						++posAt;
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
