/*
 * Pairs each credential type with a display name and a two-digit code, and looks them up in either
 * direction by exact string match, scanning the constants in declaration order.
 */
package com.solnevo.data

enum class CredType(
    val credTypeName: String,
    val code: String
) {
    IDCARD("身份证", "01"),
    MILITARYOFFICERCARD("军官证", "02"),
    OTHERCARD("其他", "03"),
    JFJWZGBZ("解放军文职干部证", "04"),
    POLICEOFFICERCARD("警官证", "05"),
    JFJSBZ("解放军士兵证", "06"),
    HUKOU("户口薄", "07"),
    GAHXTXZ("港澳回乡证通行证", "08"),
    TWJQTYXLXZ("台湾通行证", "09"),
    FOREIGNPASSPORT("外国护照", "10"),
    CHINESEPASSPORT("中国护照", "11"),
    WJWZGBZ("武警文职干部证", "12"),
    WJSBZ("武警士兵证", "13"),
    QGZZJGDM("全国组织机构代码", "14"),
    BIRTHCARD("出生证", "15"),
    UNKONW("未知证件", "99");

    companion object{
        /**
         * Names keep declaration order, so an index into this array matches the same index in
         * values().
         */
        fun getNames(): Array<String> = values().map { it.credTypeName }.toTypedArray()

        /**
         * A name that matches no constant returns an empty string here, while find returns null.
         */
        fun findCode(name: String): String {
            values().forEach { if (name == it.credTypeName) return it.code }
            return ""
        }
        fun findName(code: String): String {
            values().forEach { if (code == it.code) return it.credTypeName }
            return ""
        }
        fun find(name: String): CredType?{
            values().forEach { if (name == it.credTypeName) return it }
            return null
        }
    }
}
