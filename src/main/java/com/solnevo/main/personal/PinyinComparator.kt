/*
 * Orders strings only by the first pinyin letter of their first character, so equal initials
 * compare as 0.
 */
package com.solnevo.main.personal

import com.github.promeg.pinyinhelper.Pinyin

object PinyinComparator : Comparator<String> {
    override fun compare(lhs: String, rhs: String): Int {
        val lhsPinyin = Pinyin.toPinyin(lhs[0])
        val rhsPinyin = Pinyin.toPinyin(rhs[0])

        return lhsPinyin[0] - rhsPinyin[0]
    }

}
