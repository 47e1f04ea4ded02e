package com.evterel.daijia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.evterel.component.utils.DensityUtil;
import com.evterel.component.utils.EmUtil;

/**
 * Draws the given text and the last location's poiName as two rising gray strips on white. sText
 * is read once, when the instance is created.
 */
public class WaterMarkTextUtil {
    //文字大小
    final int textSize = 16;
    //文字总宽度
    int textLength;
    //进行旋转效果的直角三角形三个边长的长度
    int sWidthPx;
    int sHeightPx;
    //文字内容
    String sText = EmUtil.getLastLoc().poiName;
    //一个文字px大小
    int oneTextPx;
    //两个效果中间空格间隔
    int offset = 40;
    //方格间隔
    int right = 80;



    /**
     * Returns null if anything throws, e.g. null text or a null poiName.
     */
    public Bitmap drawTextToBitmap(Context mContext,
                                   String text) {//单行字

        try {
            oneTextPx = DensityUtil.sp2px(mContext, textSize);

            Paint paint = new Paint();
            paint.setTextSize(oneTextPx); // 字号

            textLength = (int) paint.measureText(text);
            //计算初始单行文字总宽度
            int shTextLength = (int) paint.measureText(sText);


            //计算水印旋转效果水印的宽高
            if (sWidthPx == 0) {
                // The poiName strip size is computed on the first call only and reused afterwards.
                sWidthPx = measureWidth(shTextLength);
                sHeightPx = measureHeight(shTextLength);
            }

            //计算本文的宽高
            int width = measureWidth(textLength);
            int height = measureHeight(textLength);

            //计算画布总宽高
            int totalWidth = sWidthPx + width + oneTextPx * 2 + offset + right;
            // Width holds both strips, two glyph sizes, the gap and the right margin; height one
            // glyph size and the higher of the two strips' rises.
            int totalHeight = oneTextPx + Math.max(height, sHeightPx);

            //定义图片尺寸
            Bitmap.Config config = Bitmap.Config.ARGB_8888;

            // 创建位图
            Bitmap containerBitmap = Bitmap.createBitmap(totalWidth, totalHeight, config);

            // 生成可绘制的画布
            Canvas canvas = new Canvas(containerBitmap);

            //给画布设置背景
            canvas.drawColor(Color.WHITE);
            // Moved down by the second strip's extra rise, both strips start on the bottom edge.
            canvas.translate(0, totalHeight - oneTextPx - height);


            // 设置画笔样式
            Paint textPaint = new Paint();
            textPaint.setColor(Color.GRAY); // 灰色

            //设置文本透明度
            textPaint.setAlpha(80);

            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.LEFT); // 设置字体的位置，baseline作为对照（这里是baseline的左边）
            textPaint.setTextSize(oneTextPx);//字号

            Path path = new Path();

            // Each path rises from bottom-left, so its text climbs at its triangle's angle.
            path.moveTo(10, oneTextPx + height);// 路径起点
            path.lineTo(width + oneTextPx, oneTextPx);


            canvas.drawTextOnPath(text, path, 0, 0, textPaint);
            path.reset();

            path.moveTo(width + oneTextPx + 10 + offset, oneTextPx + height);// 路径起点
            // The second strip ends sHeightPx above its start, matching its own slope.
            path.lineTo(width + sWidthPx + oneTextPx * 2 + offset, height - sHeightPx + oneTextPx);


            canvas.drawTextOnPath(sText, path, 0, 0, textPaint);


            canvas.save();
            canvas.restore();

            return containerBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 计算水印旋转效果水印的宽高
     */
    private int measureWidth(int shTextLength) {
        int c = shTextLength * shTextLength;

        // These are triangle legs for a hypotenuse of the text length, with height squared as one
        // tenth. For example, length 100 gives width 95 and height 32.
        return ceilInt(Math.sqrt(c - c / 10));

    }

    private int measureHeight(int shTextLength) {
        return ceilInt(Math.sqrt(shTextLength * shTextLength / 10));
    }

    public static int ceilInt(double d) {
        return (int) Math.ceil(d);
    }
}
