/*
 * Holds an app record with a numeric size, install and update times as longs, and an isSelected
 * flag starting at 0.
 */
package com.galtemex.pengelolaberkasfile.model;

public class AppManagerDataNew {
    public String apkSourceDir;
    public String apkName;
    public int isSelected = 0;
    public String appPackageName;
    public String appIcon;
    public Double appSizedou;
    public long installedApp;
    public long lastUpdateApp;
    public int appVersionCode;
}
