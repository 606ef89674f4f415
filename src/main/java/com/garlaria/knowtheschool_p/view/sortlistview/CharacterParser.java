package com.garlaria.knowtheschool_p.view.sortlistview;

import java.io.UnsupportedEncodingException;

/**
 * Gives the pinyin initials of Chinese text, enough to sort names and file them under a letter.
 * The first-level hanzi of GB2312 (the common ones) are coded in pinyin order, so a character's
 * GB2312 code falls in the block of its initial letter; the table holds where each block starts.
 */
public class CharacterParser {
    private static final int[] BLOCK_STARTS = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8,
            0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] INITIALS = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private static final CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * The text with each common hanzi replaced by the (lower-case) initial of its pinyin;
     * other characters are kept as they are.
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(initialOf(chs.charAt(i)));
        }
        return buffer.toString();
    }

    private char initialOf(char ch) {
        if (ch < 0x80) {
            return ch;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(ch).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return ch;
        }
        if (bytes.length != 2) {
            return ch;
        }
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        for (int i = 0; i < INITIALS.length; i++) {
            if (code >= BLOCK_STARTS[i] && code < BLOCK_STARTS[i + 1]) {
                return INITIALS[i];
            }
        }
        return ch;
    }
}
