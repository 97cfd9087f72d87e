/*
 * Orders BaseEntity items by the pinyin spelling of their tag: Chinese characters become toneless
 * lowercase pinyin, and other characters are kept and lowercased. Items whose spelling starts with
 * a-z come first and all others after, each group sorted by String.compareTo. The spelling is
 * recomputed on every comparison, nothing is cached.
 */
package com.rallerel.frame.utils;

import com.rallerel.frame.entity.BaseEntity;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Comparator;

/**
 * 按tag的拼音排序，A-Z在前，其它（如"#"、数字）在后
 */
public class PinyinComparator implements Comparator<BaseEntity> {

    private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public PinyinComparator() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü is written as v in the output.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    @Override
    public int compare(BaseEntity o1, BaseEntity o2) {
        String p1 = getPinyin(o1.tag);
        String p2 = getPinyin(o2.tag);
        boolean isLetter1 = isLetter(p1);
        boolean isLetter2 = isLetter(p2);
        if (isLetter1 != isLetter2) {
            // For example "张三" gives "zhangsan" and sorts before "#" or "1abc"; a null tag becomes
            // "" and goes to the end.
            return isLetter1 ? -1 : 1;
        }
        return p1.compareTo(p2);
    }

    /**
     * 汉字转拼音，其它字符保留并转小写
     */
    private String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        try {
            return PinyinHelper.toHanYuPinyinString(text, format, "", true).toLowerCase();
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
            return text.toLowerCase();
        }
    }

    private boolean isLetter(String pinyin) {
        // Only ASCII a-z counts, so empty strings, digits and symbols all fall in the second
        // group.
        return pinyin.length() > 0 && pinyin.charAt(0) >= 'a' && pinyin.charAt(0) <= 'z';
    }
}
