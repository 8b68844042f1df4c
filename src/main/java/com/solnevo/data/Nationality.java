/*
 * Lists ethnic group entries, each pairing a Chinese display name with a numeric string id, and
 * offers lookups through the static Companion object. getNames returns the display names in
 * declaration order, and findId and findName translate between name and id by scanning values()
 * from the start. find returns the whole constant. Every lookup stops at the first match. When
 * nothing matches, findId and findName return an empty string, while find returns null.
 */
package com.solnevo.data;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public enum Nationality {

    HANZU("汉族", "1"),
    MGZU("蒙古族", "2"),
    HUIZU("回族", "3"),
    ZANGZU("藏族", "4"),
    WWEZ("维吾尔族", "5"),
    MIAOZU("苗族", "6"),
    YIZU("彝族", "7"),
    ZHUANGZU("壮族", "8"),
    BUYIZU("布依族", "9"),
    CHAOXIANZU("朝鲜族", "10"),
    MANZU("满族", "11"),
    DONGZU("侗族", "12"),
    YAOZU("瑶族", "13"),
    BAIZU("白族", "14"),
    TUJIAZU("土家族", "15"),
    HANIZU("哈尼族", "16"),
    HASAKEZU("哈萨克族", "17"),
    DAIZU("傣族", "18"),
    LIZU("黎族", "19"),
    LILIZU("傈傈族", "20"),
    WAZU("佤族", "21"),
    SHEZU("畲族", "22"),
    GAOSHANZU("高山族", "23"),
    LAGUZU("拉祜族", "24"),
    SHUIZU("水族", "25"),
    DONGXIANGZU("东乡族", "26"),
    NAXIZU("纳西族", "27"),
    JINGPOZU("景颇族", "28"),
    KEERKEZIZU("柯尔克孜族", "29"),
    TUZU("土族", "30"),
    DAWOERZU("达斡尔族", "31"),
    MULAOZU("仫佬族", "32"),
    QIANGZU("羌族", "33"),
    BULANGZU("布朗族", "34"),
    SALAZU("撒拉族", "35"),
    MAONANZU("毛南族", "36"),
    GELAOZU("仡佬族", "37"),
    XIBOZU("锡伯族族", "38"),
    ACHANGZU("阿昌族", "39"),
    PUMIZU("普米族", "40"),
    TAJIKEZU("塔吉克族", "41"),
    NUZU("怒族", "42"),
    HUZIBIEKEZU("乌孜别克族", "43"),
    ELUOSIZU("俄罗斯族", "44"),
    EWENKEZU("鄂温克族", "45"),
    BENGLONGZU("德昂族", "46"),
    BAOANZU("保安族", "47"),
    YUGUZU("裕固族", "48"),
    JINGZU("京族", "49"),
    TATAERZU("塔塔尔族", "50"),
    DULONGZU("独龙族", "51"),
    ELUNCHUNZU("鄂伦春族", "52"),
    HEZHEZU("赫哲族", "53"),
    MENBAZU("门巴族", "54"),
    LUOBAZU("珞巴族", "55"),
    JILUOZU("基洛族", "56"),
    QITA("其他", "57"),
    WAIGUOXUETONG("外国血统", "58");

    /**
     * Static holder in the shape of a Kotlin companion object, so callers write
     * Nationality.Companion.findId(...). Intrinsics.areEqual is the Kotlin runtime's null-tolerant
     * equality, so a null argument never throws.
     */
    public static final Companion Companion = new Companion();
    private final String nName;
    /**
     * Ids run from "1" to "58" in declaration order, so each id equals the constant's ordinal plus
     * one.
     */
    private final String id;

    Nationality(String nName, String id) {
        this.nName = nName;
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }

    public final String getNName() {
        return this.nName;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The list is presized to the constant count and filled in ordinal order, so position i
         * holds the name of values()[i].
         */
        public final List<String> getNames() {
            // 获取名称
            Nationality[] nationalities = Nationality.values();
            List<String> names = new ArrayList<>(nationalities.length);

            for (Nationality nationality : nationalities) {

                names.add(nationality.getNName());
            }

            return names;
        }

        /**
         * Returns the id of the first constant whose name matches, e.g. "回族" gives "3". A null or
         * unknown name matches nothing and leaves the empty default.
         */
        public final String findId(String name) {
            String code = ""; // 默认值
            for (Nationality nationality : Nationality.values()) { // 遍历
                if (Intrinsics.areEqual(nationality.getNName(), name)) {
                    code = nationality.getId();
                    break;
                }
            }

            return code;
        }

        /**
         * Reverse of findId: "3" gives "回族". An unknown or null id returns "" rather than null.
         */
        public final String findName(String id) {
            String name = ""; // 默认名字
            for (Nationality nationality : Nationality.values()) {
                if (Intrinsics.areEqual(nationality.getId(), id)) {
                    name = nationality.getNName();
                    break;
                }
            }

            return name;
        }


        /**
         * Uses the same name match as findId but returns the constant itself, or null when absent,
         * so callers must null-check the result.
         */
        public final Nationality find(String name) {
            for (Nationality nationality : Nationality.values()) { // 遍历
                if (Intrinsics.areEqual(name, nationality.getNName())) {
                    return nationality;
                }
            }

            return null;
        }
    }
}
