package com.android.service.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese to pinyin through pinyin4j, used to sort names by their first letter.
 */
public final class Cn2Spell {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // "lv" rather than "lu:", so the result is letters only.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Cn2Spell() {
    }

    /**
     * Each Chinese character becomes its (first) pinyin, lower case without tones, e.g. "王5" gives
     * "wang5"; every other character is kept as it is.
     */
    public static String getPinYin(String chinese) {
        // A null argument throws NullPointerException; an empty string gives an empty result.
        StringBuilder sb = new StringBuilder();
        // Works per char, so a character outside the BMP is looked up as two surrogate halves and
        // kept as it is.
        for (char c : chinese.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // Not reached with the format above.
            }
            // Null for characters that are not Chinese. A character with several readings gives
            // several entries, and only the first is used, which may not be the one meant in
            // context.
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
