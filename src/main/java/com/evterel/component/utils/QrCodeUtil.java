package com.evterel.component.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.evterel.component.app.XApp;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * QR codes drawn locally, and bitmaps saved as files: upload photos into a temporary folder, and
 * images for the driver into the shared folder and the system gallery.
 */
public class QrCodeUtil {

    /**
     * Photos written for upload (saveBitmap with toGallery false); deleteUpPhoto empties it.
     */
    private static final String UP_PHOTO_DIR = "upPhoto";

    /**
     * Images the driver keeps (saveBitmap with toGallery true, saveOfficialBitmap). It is the
     * FileProvider's shared folder, where AdvertiseActivity finds invite.png for WeChat.
     */
    private static final String SAVE_DIR = "EmDjTemp";

    /**
     * Longest side of a share thumbnail; WeChat refuses thumbData over 32 KB.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Writes the bitmap to a file named name, as PNG when the name ends in .png, as JPEG otherwise
     * (the name is used as given, with or without an extension). With toGallery true the file goes
     * to the shared folder and a copy into the system gallery (Pictures/&lt;app name&gt;); with
     * false it goes to the upload folder. Returns the file, or null when it could not be written.
     */
    public static File saveBitmap(Context context, String name, Bitmap bmp, boolean toGallery) {
        if (context == null || bmp == null || StringUtils.isBlank(name)) {
            return null;
        }
        File dir = getDir(context, toGallery ? SAVE_DIR : UP_PHOTO_DIR);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, name);
        boolean png = isPng(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bmp.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out)) {
                file.delete();
                return null;
            }
        } catch (IOException e) {
            LogUtil.e("QrCodeUtil", "saveBitmap: " + e.getMessage());
            file.delete();
            return null;
        }
        if (toGallery) {
            addToGallery(context, file, png ? "image/png" : "image/jpeg");
        }
        return file;
    }

    /**
     * Deletes the photos saveBitmap wrote for upload.
     */
    public static void deleteUpPhoto(Context context) {
        if (context == null) {
            return;
        }
        File dir = getDir(context, UP_PHOTO_DIR);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * A copy scaled down so that its longest side is at most 150 px, small enough to go into an
     * Intent extra and WeChat's thumbData. Null gives null.
     */
    public static Bitmap createBitmapThumbnail(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(width, height));
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        if (thumb == bitmap) {
            // Already small: still a copy, so a recycled source can't take the thumbnail with it.
            thumb = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        return thumb;
    }

    /**
     * A size x size QR code of the content, black on white with a one-module quiet zone. The logo,
     * when given, is drawn in the middle at a fifth of the side on a white rounded square; the
     * code uses the highest error correction so it still scans. Null when the content is empty or
     * can't be encoded.
     */
    public static Bitmap createQRCodeWithLogo(String content, int size, Bitmap logo) {
        if (StringUtils.isBlank(content) || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            LogUtil.e("QrCodeUtil", "createQRCode: " + e.getMessage());
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            drawLogo(bitmap, logo);
        }
        return bitmap;
    }

    /**
     * Saves a poster to the gallery: the title above the QR code and the subtitle below, on white.
     * The file keeps fileName in the shared folder (so "invite.png" is the one the WeChat share
     * sends). It takes the application as context.
     */
    public static void saveOfficialBitmap(String title, String subTitle, String fileName, Bitmap qr) {
        if (qr == null) {
            return;
        }
        Bitmap poster = createPoster(title, subTitle, qr);
        saveBitmap(XApp.getInstance(), fileName, poster, true);
    }

    private static Bitmap createPoster(String title, String subTitle, Bitmap qr) {
        int qrSide = 480;
        int padding = 48;
        int gap = 32;
        int width = qrSide + padding * 2;

        Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(Color.parseColor("#333333"));
        titlePaint.setTextSize(40);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setTextAlign(Paint.Align.CENTER);

        Paint subPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        subPaint.setColor(Color.parseColor("#666666"));
        subPaint.setTextSize(28);
        subPaint.setTextAlign(Paint.Align.CENTER);

        String titleText = title == null ? "" : title;
        String subText = subTitle == null ? "" : subTitle;
        Paint.FontMetrics titleMetrics = titlePaint.getFontMetrics();
        Paint.FontMetrics subMetrics = subPaint.getFontMetrics();
        float titleHeight = titleText.isEmpty() ? 0 : titleMetrics.descent - titleMetrics.ascent;
        float subHeight = subText.isEmpty() ? 0 : subMetrics.descent - subMetrics.ascent;

        int height = (int) Math.ceil(padding + titleHeight + (titleText.isEmpty() ? 0 : gap) + qrSide
                + (subText.isEmpty() ? 0 : gap) + subHeight + padding);
        Bitmap poster = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(poster);
        canvas.drawColor(Color.WHITE);

        float y = padding;
        if (!titleText.isEmpty()) {
            canvas.drawText(titleText, width / 2f, y - titleMetrics.ascent, titlePaint);
            y += titleHeight + gap;
        }
        // A QR code is scaled without filtering so its modules stay sharp.
        Rect qrRect = new Rect(padding, (int) y, padding + qrSide, (int) y + qrSide);
        canvas.drawBitmap(qr, null, qrRect, null);
        y += qrSide;
        if (!subText.isEmpty()) {
            y += gap;
            canvas.drawText(subText, width / 2f, y - subMetrics.ascent, subPaint);
        }
        return poster;
    }

    private static void drawLogo(Bitmap qr, Bitmap logo) {
        int side = qr.getWidth();
        float logoSide = side / 5f;
        float border = logoSide / 10f;
        float left = (side - logoSide) / 2f;
        float top = (qr.getHeight() - logoSide) / 2f;

        Canvas canvas = new Canvas(qr);
        Paint white = new Paint(Paint.ANTI_ALIAS_FLAG);
        white.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(left - border, top - border, left + logoSide + border, top + logoSide + border),
                border * 2, border * 2, white);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(logo, null, new RectF(left, top, left + logoSide, top + logoSide), paint);
    }

    /**
     * The folder under the app's external files, or under its internal files when there is no
     * external storage; null when it can't be made.
     */
    private static File getDir(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    private static boolean isPng(String name) {
        return name.toLowerCase(Locale.ROOT).endsWith(".png");
    }

    /**
     * Copies the file into the system gallery. A failure there is only logged: the file itself is
     * saved.
     */
    private static void addToGallery(Context context, File file, String mimeType) {
        ContentResolver resolver = context.getContentResolver();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
                values.put(MediaStore.Images.Media.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + File.separator + SysUtil.getAppName(context));
                values.put(MediaStore.Images.Media.IS_PENDING, 1);
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return;
                }
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null) {
                        return;
                    }
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            } else {
                // Needs WRITE_EXTERNAL_STORAGE, which the splash screen asks for.
                MediaStore.Images.Media.insertImage(resolver, file.getAbsolutePath(), file.getName(), null);
            }
        } catch (Exception e) {
            LogUtil.e("QrCodeUtil", "addToGallery: " + e.getMessage());
        }
    }
}
