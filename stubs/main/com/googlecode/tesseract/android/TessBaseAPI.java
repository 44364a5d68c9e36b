/*
 * Stand-in for tess-two's TessBaseAPI (an Android-only native library), with the members the app
 * calls. It hands the work on to Tess4J (net.sourceforge.tess4j:tess4j, Maven Central), which runs
 * the machine's libtesseract (Debian: tesseract-ocr, tesseract-ocr-eng). Tess4J is reached by
 * reflection, so the app builds without it; where it is missing, init returns false.
 *
 * Like tess-two, init(datapath, language) wants datapath/tessdata/language.traineddata. The app
 * ships no trained data, so when that file is missing the data of the machine's tesseract is used:
 * $TESSDATA_PREFIX, then /usr/share/tesseract-ocr/{5,4.00}/tessdata, then /usr/share/tessdata.
 *
 * setImage reads the bitmap's pixels; under Robolectric that needs its native graphics mode
 * (@GraphicsMode(NATIVE)), since the legacy mode's bitmaps hold no pixels.
 */
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.File;

public class TessBaseAPI {
    private static final String TESS4J = "net.sourceforge.tess4j.Tesseract";
    private static final String[] SYSTEM_TESSDATA = {
            System.getenv("TESSDATA_PREFIX"),
            "/usr/share/tesseract-ocr/5/tessdata",
            "/usr/share/tesseract-ocr/4.00/tessdata",
            "/usr/share/tessdata",
    };

    private Object tesseract;
    private BufferedImage image;

    public TessBaseAPI() {
    }

    /**
     * Returns false when no trained data for the language is found, as tess-two does.
     */
    public boolean init(String datapath, String language) {
        String tessdata = null;
        if (datapath != null && new File(new File(datapath, "tessdata"), language + ".traineddata").isFile()) {
            tessdata = new File(datapath, "tessdata").getPath();
        } else {
            // Unlike tess-two, which looks only in datapath/tessdata, a missing file here falls
            // back to the machine's tesseract data.
            for (String dir : SYSTEM_TESSDATA) {
                if (dir != null && new File(dir, language + ".traineddata").isFile()) {
                    tessdata = dir;
                    break;
                }
            }
        }
        if (tessdata == null) {
            return false;
        }
        try {
            Class<?> type = Class.forName(TESS4J);
            Object engine = type.getConstructor().newInstance();
            type.getMethod("setDatapath", String.class).invoke(engine, tessdata);
            type.getMethod("setLanguage", String.class).invoke(engine, language);
            tesseract = engine;
            return true;
        } catch (ReflectiveOperationException | LinkageError e) {
            return false;
        }
    }

    public void setImage(Bitmap bitmap) {
        if (bitmap == null) {
            image = null;
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage argb = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        argb.setRGB(0, 0, width, height, pixels, 0, width);
        // tesseract reads no alpha: put the picture on white
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.drawImage(argb, 0, 0, null);
        g.dispose();
    }

    /**
     * The recognised text, lines separated by "\n"; empty before init or setImage.
     */
    public String getUTF8Text() {
        if (tesseract == null || image == null) {
            return "";
        }
        try {
            Object text = tesseract.getClass().getMethod("doOCR", BufferedImage.class).invoke(tesseract, image);
            return text == null ? "" : text.toString();
        } catch (ReflectiveOperationException | LinkageError e) {
            return "";
        }
    }

    public void end() {
        tesseract = null;
        image = null;
    }
}
