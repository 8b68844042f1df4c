/*
 * Derives a gender label and a yyyy-MM-dd birthday from a 15- or 18-character ID number. It reads
 * only fixed character positions and needs no state. Each call returns a new map, and a null
 * number throws a NullPointerException at the first length check.
 */
package com.solnevo.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads gender and birthday out of a mainland ID card number.
 */
public class IdCardParser {

    /**
     * An 18-digit number has the birthday yyyyMMdd at digits 7-14 and the gender at digit 17; a
     * 15-digit one has yyMMdd (19yy) at digits 7-12 and the gender at digit 15. An odd gender digit
     * is "男", an even one "女". Returns "gender" and "birthday" (yyyy-MM-dd); other lengths give an
     * empty map.
     */
    public static Map<String, String> parseCertificate(String number) {
        Map<String, String> result = new HashMap<>();
        String birth;
        char genderDigit;
        if (number.length() == 18) {
            birth = number.substring(6, 14);
            genderDigit = number.charAt(16);
        } else if (number.length() == 15) {
            // The two-digit year always gets 19 in front. For example, "110105800101001" gives
            // birth "19800101", and its character at index 14 is '1', which is odd, so the result
            // is 男 and 1980-01-01.
            birth = "19" + number.substring(6, 12);
            genderDigit = number.charAt(14);
        } else {
            return result;
        }
        result.put("gender", (genderDigit - '0') % 2 == 1 ? "男" : "女");
        result.put("birthday", birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8));
        return result;
    }
}
