/*
 * Holds one app's details as public fields and offers two comparators for sorting lists of these
 * records, by their date text or by label.
 */
package com.galtemex.pengelolaberkasfile.model;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import java.util.Comparator;

public class AppManagerData {

    public Drawable icons;
    public String apkSourceDir;
    public String apkName;
    public int isSelected;
    public String appPackageName;
    public String appsDate;
    public String appSize;
    public int appVersionCode;

    @SuppressLint("NewApi")
    public static Comparator<AppManagerData> COMPARE_BY_APPDATE = new Comparator<AppManagerData>() {
        public int compare(AppManagerData one, AppManagerData other) {
            // Dates compare as plain strings, so the order is chronological only when the stored
            // format sorts that way; a null appsDate on the left throws.
            return one.appsDate.compareTo(other.appsDate);
        }
    };

    public static Comparator<AppManagerData> COMPARE_BY_APPNAME = new Comparator<AppManagerData>() {
        public int compare(AppManagerData one, AppManagerData other) {
            // String order is case-sensitive: "Zoo" sorts before "alpha" because uppercase letters
            // come first.
            return one.apkName.compareTo(other.apkName);
        }
    };


}
