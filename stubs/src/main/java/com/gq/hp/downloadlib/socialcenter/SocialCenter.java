// Stand-in for the cross-promotion library's social page (not served here): show() puts a plain
// page over the activity; a click on it picks this game and closes the page.
package com.gq.hp.downloadlib.socialcenter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class SocialCenter {
    private final Activity activity;
    private TargetPageListener targetPageListener;

    public interface TargetPageListener {
        void target(String s);
    }

    public SocialCenter(Activity activity) {
        this.activity = activity;
    }

    public void addTargetPageListener(TargetPageListener listener) {
        targetPageListener = listener;
    }

    public void show() {
        Log.i("SocialCenter", "show");
        final View page = new View(activity);
        page.setBackgroundColor(Color.rgb(250, 240, 200));
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) page.getParent()).removeView(page);
                if (targetPageListener != null) {
                    targetPageListener.target(activity.getPackageName());
                }
            }
        });
        activity.addContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
