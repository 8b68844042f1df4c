/*
 * Lists occupation categories as pairs of a numeric code string and a Chinese display name, with
 * static lookups between code, name and constant. getNames, findId, findName and find each scan
 * values() in declaration order. The string lookups return "" when nothing matches, and find
 * returns null.
 */
package com.solnevo.data;

public enum Profession {
    StateCivilServant("11", "国家公务员"),
    ProfessionalTechnician("13", "专业技术人员"),
    Staff("17", "职员"),
    EnterpriseManager("21", "企业管理人员"),
    Worker("24", "工人"),
    Farmer("27", "农民"),
    Student("31", "学生"),
    ActiveServiceman("37", "现役军人"),
    FreelanceProfessional("51", "自由职业"),
    SelfEmployed("54", "个体经营者"),
    Unemployed("70", "无业人员"),
    Retiree("80", "退（离）休人员"),
    OtherProfession("90", "其他"),
    ;

    /**
     * Both fields have setters. Each enum constant is a single shared instance, so a change
     * through a setter is seen by every later lookup in the process.
     */
    private String id;
    private String name;

    Profession(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static String[] getNames() {
        String[] names = new String[values().length];
        // values() builds a new array copy on each call, and here it is called again on every
        // pass. names[i] lines up with ordinal i.
        for (int i = 0; i < values().length; ++i) {
            names[i] = values()[i].name;
        }

        return names;
    }

    public static String findId(String name) {
        String id = "";

        for (Profession profession : values()) {
            // Calls equals on the constant's name, so a null argument simply never matches and ""
            // comes back. For example, "学生" gives "31".
            if (profession.name.equals(name)) {
                id = profession.id;
                break;
            }
        }

        return id;
    }

    public static String findName(String id) {
        String name = "";
        for (Profession profession : values()) {
            // The codes are not contiguous ("11", "13", "17", ...), so the lookup compares strings
            // instead of indexing. For example, "80" gives "退（离）休人员".
            if (profession.id.equals(id)) {
                name = profession.name;
                break;
            }
        }

        return name;
    }

    public static Profession find(String name) {
        for (Profession profession : values()) {
            if (profession.name.equals(name)) {
                return profession;
            }
        }

        return null;
    }
}
