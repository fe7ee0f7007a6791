package com.solrania.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

/**
 * Full-screen pictures, one a page, opened at BUNDLE_PICTURE_FIRST. The "isUri" extra tells
 * whether BUNDLE_PICTURE_LIST holds full URLs or relative paths (see PhotoFragment).
 */
public class PhotoDisplayActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_display);
        Intent intent = getIntent();
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager(),
                intent.getStringArrayExtra(Constant.BUNDLE_PICTURE_LIST), intent.getBooleanExtra("isUri", false)));
        pager.setCurrentItem(intent.getIntExtra(Constant.BUNDLE_PICTURE_FIRST, 0));
    }
}
