package com.oblatia.youzijie.ui.welcome;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.oblatia.framework.ui.views.YiPageIndicator;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.manager.AppConfigurationManager;
import com.oblatia.youzijie.ui.base.PomeloStreetActivity;
import com.oblatia.youzijie.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends PomeloStreetActivity implements
        View.OnTouchListener {

    private int touchStartX = 0;
    private YiPageIndicator pageIndicator;
    private List<View> pages;
    private ImageView startButton;
    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.introduction_layout;
    }

    /**
     * 进入主界面
     */
    private void enterMain() {
        ((Activity) GuideActivity.this).getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        MainActivity.start(this, null);
        AppConfigurationManager.getInstance().setFirstStart(false);
        finish();
    }

    private void initUI() {
        initViews();
        setListener();
    }

    private void setListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                try {
                    pageIndicator.setCurrentPage(position);
                    if (position == pages.size() - 1) {
                        pageIndicator.setVisibility(View.INVISIBLE);
                    } else {
                        pageIndicator.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pageIndicator.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void initViews() {
        pageIndicator = (YiPageIndicator) findViewById(R.id.Indicator);
        addGuidePages();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new GuideViewPageDotAdapter(pages);

        viewPager.setOnTouchListener(this);
        viewPager.setAdapter(pagerAdapter);

    }

    /**
     * 添加引导页面
     */
    private void addGuidePages() {
        pages = new ArrayList<>();

        View Guide1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.guide_view, null);
        ImageView title1 = (ImageView) Guide1.findViewById(R.id.ivTitle);
        ImageView content1 = (ImageView) Guide1.findViewById(R.id.ivContent);
        content1.setImageResource(R.drawable.apk_street_guide_bg_01);

        pages.add(Guide1);

        View Guide2 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.guide_view, null);
        ImageView title2 = (ImageView) Guide2.findViewById(R.id.ivTitle);
        ImageView content2 = (ImageView) Guide2.findViewById(R.id.ivContent);
        content2.setImageResource(R.drawable.apk_street_guide_bg_02);
        pages.add(Guide2);

        View Guide3 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.guide_view, null);
        ImageView title3 = (ImageView) Guide3.findViewById(R.id.ivTitle);
        ImageView content3 = (ImageView) Guide3.findViewById(R.id.ivContent);
        content3.setImageResource(R.drawable.apk_street_guide_bg_03);
        pages.add(Guide3);

        startButton = (ImageView) Guide3.findViewById(R.id.ivStart);
        startButton.setVisibility(View.VISIBLE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterMain();
            }
        });

        pageIndicator.setTotalPage(pages.size());
        pageIndicator.setCurrentPage(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 除去标题
        super.onCreate(savedInstanceState);
//隐藏系统标题栏
        ((Activity) GuideActivity.this).getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        titleBarCommon.setCustomTitleBar(Color.WHITE);
        initUI();
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        try {
            switch (arg1.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = (int) arg1.getX();

                    break;
                case MotionEvent.ACTION_MOVE:
                    if ((touchStartX - arg1.getX()) > 100
                            && pageIndicator.getCurrentPage() == pages.size() - 1) {
                        enterMain();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
