package com.garlaria.knowtheschool_p.view.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Gives the full pinyin of Chinese text (pinyin4j): what the filter matches typed text against; its first
 * letter is the letter a name is sorted and filed under.
 */
public class CharacterParser {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private static final CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * The text with each hanzi replaced by its (lower-case, toneless) pinyin, 刘老师 → liulaoshi;
     * other characters are kept as they are.
     */
    public String getSelling(String chs) {
        try {
            return PinyinHelper.toHanYuPinyinString(chs, FORMAT, "", true);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return chs; // only a tone mark without ü throws
        }
    }
}
