/*
 * Builds a NinePatchDrawable from a plain bitmap by collecting stretch divs and packing them, with
 * padding, into a chunk byte array by hand. Each add call appends one start/end pair, so call
 * order decides div order. buildWithPadding reads the lists without clearing them.
 */
package com.ks.frame.imageload.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 由普通图片生成 .9 图：指定可拉伸区域，拼出 NinePatch 的 chunk
 */
public class NinePatchBuilder {
    /** chunk 中“无颜色”的取值 */
    private static final int NO_COLOR = 0x00000001;

    private final Resources resources;
    private final Bitmap bitmap;
    private final List<Integer> xDivs = new ArrayList<>();
    private final List<Integer> yDivs = new ArrayList<>();

    public NinePatchBuilder(Resources resources, Bitmap bitmap) {
        this.resources = resources;
        this.bitmap = bitmap;
    }

    /**
     * 横向居中的一段可拉伸区域，宽 width px
     */
    public NinePatchBuilder addXCenteredRegion(int width) {
        // Integer halving leaves an odd remainder on the right: a width of 101 with a region of 20
        // gives divs 40 and 60.
        int start = (bitmap.getWidth() - width) / 2;
        xDivs.add(start);
        xDivs.add(start + width);
        return this;
    }

    /**
     * 纵向居中的一段可拉伸区域，高 height px
     */
    public NinePatchBuilder addYCenteredRegion(int height) {
        int start = (bitmap.getHeight() - height) / 2;
        yDivs.add(start);
        yDivs.add(start + height);
        return this;
    }

    /**
     * padding 为内容边距，null 时无边距
     */
    public NinePatchDrawable buildWithPadding(Rect padding) {
        Rect pad = padding == null ? new Rect() : padding;
        // Four header bytes plus seven ints make the 32, followed by one int per div and nine
        // colours. Two pairs of divs give 32 + 4 × 13 = 84 bytes, with ints in the device's byte
        // order.
        ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + 9)).order(ByteOrder.nativeOrder());
        chunk.put((byte) 1).put((byte) xDivs.size()).put((byte) yDivs.size()).put((byte) 9);
        chunk.putInt(0).putInt(0);
        chunk.putInt(pad.left).putInt(pad.right).putInt(pad.top).putInt(pad.bottom);
        chunk.putInt(0);
        for (int x : xDivs) chunk.putInt(x);
        for (int y : yDivs) chunk.putInt(y);
        for (int i = 0; i < 9; i++) chunk.putInt(NO_COLOR);
        return new NinePatchDrawable(resources, bitmap, chunk.array(), pad, null);
    }
}
