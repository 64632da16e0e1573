/*
 * Uses one shared pinyin4j output format, set once to lower case without tones, for two
 * conversions. toPinyin joins the first reading of each character, and getInitial gives the first
 * letter of a character's first reading. Both fall back to the character itself when readingOf
 * turns a missing reading or a conversion error into null.
 */
package com.telvefen.farmeremail.common;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Hanyu pinyin of names, for sorting and grouping contacts by letter (pinyin4j). Characters
 * without a reading are kept as they are.
 */
public final class PinyinHelper
{

    /**
     * Shared static format, configured in the static block before any method can use it.
     */
    private static final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    static
    {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    private PinyinHelper()
    {
    }

    // First reading of c without tone, or null when c has none
    private static String readingOf(char c)
    {
        try
        {
            // Fully qualified because this class shares pinyin4j's simple name. A character with
            // several readings yields only its first.
            String as[] = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            // pinyin4j returns null for characters without a Hanyu reading, such as Latin letters
            // and digits.
            if(as != null && as.length > 0)
                return as[0];
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return null;
    }

    public static String toPinyin(String s)
    {
        StringBuilder stringbuilder = new StringBuilder();
        for(int i = 0; i < s.length(); i++)
        {
            // For "张3" the result is "zhang3": 张 gives zhang, and 3 has no reading so it is kept.
            String reading = readingOf(s.charAt(i));
            if(reading != null)
                stringbuilder.append(reading);
            else
                stringbuilder.append(s.charAt(i));
        }
        return stringbuilder.toString();
    }

    public static Character getInitial(char c)
    {
        // getInitial('李') gives 'l', but 'A' stays 'A' with its case unchanged, since it has no
        // reading.
        String reading = readingOf(c);
        if(reading != null && reading.length() > 0)
            return Character.valueOf(reading.charAt(0));
        return Character.valueOf(c);
    }
}
