/*
 * Full-screen intro activity that pages through five fixed graphics with a ViewPager and a dot
 * indicator, and closes when the close image is tapped. onCreate sets the layout. initialView
 * finds the views, then initialAdapter wires the pager, adapter and indicator, and
 * setOnClickListener hooks up the close image.
 */
package com.draletia.ditel.tabfragmaent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.draletia.ditel.R;
import com.draletia.ditel.adapter.E_0_13_BannerViewAdapter;
import com.rd.PageIndicatorView;

public class E_0_13_Meet_Tiwe extends AppCompatActivity {

    private static final String TAG="com.draletia.ditel.tabfragmaent.E_0_13_Meet_Tiwe";

    private ImageView closeImg;
    private ViewPager imageViewPager;
    private E_0_13_BannerViewAdapter introAdapter;
    /**
     * Updated from the pager's scroll callback while the user swipes; starts at the first page.
     */
    private int currentPage=0;
    private int totalPage=0;
    private PageIndicatorView pageIndicatorView;

    /**
     * Drawable ids in page order; the array length sets both the adapter's page count and the
     * indicator's dot count.
     */
    private int[] intro = {
            R.drawable.graphic01,
            R.drawable.graphic02,
            R.drawable.graphic03,
            R.drawable.graphic04,
            R.drawable.graphic05
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_0_13_meet_tiwe);

        initialView();
    }

    private void initialView(){
        closeImg = findViewById(R.id.e_0_13_meet_tiwe_close_img);
        imageViewPager = findViewById(R.id.e_0_13_meet_tiwe_banner_viewpager);
        pageIndicatorView = findViewById(R.id.e_0_13_meet_tiwe_pageIndicatorView);

        initialAdapter();
        setOnClickListener();
    }

    private void setOnClickListener(){
        // finish closes this activity and returns to whichever screen launched it.
        closeImg.setOnClickListener(v -> {
            this.finish();
        });
    }

    private void initialAdapter(){
        totalPage= intro.length;
        introAdapter= new E_0_13_BannerViewAdapter(E_0_13_Meet_Tiwe.this, intro);
        imageViewPager.setAdapter(introAdapter);
        // Linking the indicator to the pager makes the highlighted dot follow swipes; setCount
        // then fixes the dot count at intro.length, which is 5.
        pageIndicatorView.setViewPager(imageViewPager);
        pageIndicatorView.setCount(totalPage);
        pageIndicatorView.setRadius(3);
        pageIndicatorView.setPadding(6);
        pageIndicatorView.setStrokeWidth(1);

        imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost visible page during a drag, so while swiping from page
                // 2 to page 3 this stays 2 until the scroll settles on 3.
                currentPage= position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
