package com.galtemex.pengelolaberkasfile.tabbadgeview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galtemex.pengelolaberkasfile.R;

/**
 * A TabLayout whose tabs can show a badge beside their title.
 */
public class BadgedTabLayout extends TabLayout {

    public BadgedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows text as the badge of the tab at tabIndex; null hides it. An index with no tab is
     * ignored.
     */
    public void setBadgeText(int tabIndex, @Nullable String text) {
        Tab tab = getTabAt(tabIndex);
        if (tab == null) {
            return;
        }
        if (tab.getCustomView() == null) {
            // The title goes to the custom view's android.R.id.text1, which TabLayout fills itself.
            tab.setCustomView(R.layout.tab_badge);
        }
        TextView badge = tab.getCustomView().findViewById(R.id.txtBadge);
        badge.setText(text);
        badge.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
