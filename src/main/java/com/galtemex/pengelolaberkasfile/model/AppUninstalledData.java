/*
 * Holds an app's package name, label, icon reference, date, size text and version code as public
 * fields.
 */
package com.galtemex.pengelolaberkasfile.model;

public class AppUninstalledData
{
    public String apkSourceDir;
    public String apkName;
    public String appPackageName;
    public String appIcon;
    public String appsDate;
    public String appSize;
    public int appVersionCode;

}
