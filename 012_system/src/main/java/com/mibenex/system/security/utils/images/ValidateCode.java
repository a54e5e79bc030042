/*
 * Creates image validate codes for login and checks their expiry. wirteOutImgCode draws four
 * random characters, caches "code,expiry millis" under the ValidateCode_ prefix plus the key, and
 * streams a 90 by 30 PNG. validateCodeIsExpire reads such a cached value back, and
 * LoginUserCacheHelper uses it to drop expired entries.
 */
package com.mibenex.system.security.utils.images;

import com.mibenex.base.core.cache.CacheManagePool;
import com.mibenex.base.core.cache.CachePrefixEnum;
import com.mibenex.base.core.utils.string.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

/**
 * 登录校验码图片：校验码以“校验码,过期时间毫秒”存入validateCodeCache缓存
 */
public class ValidateCode {
    /**
     * The set has 31 characters and leaves out 0, 1, I, L and O, which are easy to confuse.
     */
    private static final String codeChars = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";
    private static final int codeLength = 4;
    private static final int width = 90;
    private static final int height = 30;
    /**
     * Shared by every call to pick both the characters and the drawing noise.
     */
    private static final Random random = new SecureRandom();

    /**
     * 生成校验码，按codeKey缓存second秒，并将图片以PNG写出
     */
    public static void wirteOutImgCode(String codeKey, int second, HttpServletResponse response) throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < codeLength; i++) {
            code.append(codeChars.charAt(random.nextInt(codeChars.length())));
        }
        // For second = 60 the expiry is now plus 60,000 ms; the long factor keeps large values
        // from overflowing int.
        long expireMillis = System.currentTimeMillis() + second * 1000L;
        // None of the code characters is a comma, so splitting the cached value on the first comma
        // always separates code and expiry.
        CacheManagePool.getInstance(CacheManagePool.validateCodeCacheName).add(CachePrefixEnum.ValidateCode_ + codeKey, code + "," + expireMillis);

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        // Twelve noise lines in colours with each channel below 200 make the code harder to read
        // by machine.
        for (int i = 0; i < 12; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
        for (int i = 0; i < code.length(); i++) {
            // Characters use channels below 120, darker than the background and most noise.
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            // Characters start at x = 8, 28, 48 and 68 with baseline 23, which fits four glyphs in
            // the 90 by 30 image.
            g.drawString(String.valueOf(code.charAt(i)), 8 + i * 20, 23);
        }
        g.dispose();
        response.setContentType("image/png");
        response.setHeader("Cache-Control", "no-cache");
        OutputStream out = response.getOutputStream();
        ImageIO.write(image, "png", out);
        out.flush();
    }

    /**
     * 由缓存值取校验码：未过期返回校验码，已过期或无值返回空字符串
     */
    public static String validateCodeIsExpire(String cacheValue) {
        // A value without a comma, or an empty one, is treated as expired.
        if (StringUtil.isEmpty(cacheValue) || cacheValue.indexOf(",") == -1) {
            return "";
        }
        String[] arr = cacheValue.split(",");
        try {
            // A non-numeric expiry also counts as expired.
            if (Long.parseLong(arr[1]) < System.currentTimeMillis()) {
                return "";
            }
        } catch (NumberFormatException e) {
            return "";
        }
        // Returns the code part, so a non-empty result means the code is still valid.
        return arr[0];
    }
}
