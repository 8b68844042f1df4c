/*
 * Read-only pair of a module name and its menu entries. The array field is returned itself, not a
 * copy, so changes made through it show in this object.
 */
package com.solnevo.data.model;

/**
 * One named home-page module and its menu entries.
 */
public class ModuleInfo {
    private String moduleName;
    private MenuInfo[] menuInfoList;

    public String getModuleName() {
        return moduleName;
    }

    public MenuInfo[] getMenuInfoList() {
        return menuInfoList;
    }
}
