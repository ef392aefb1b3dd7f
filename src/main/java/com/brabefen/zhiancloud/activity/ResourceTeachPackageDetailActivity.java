/*
 * Shows a teaching package with two tabs, an introduction and comments. initView reads resId and
 * isCanShare from the intent and requests the package detail only when extras exist. The reply is
 * stored in model, and initFragment then builds both fragments, puts them in fragmentList and
 * connects the pager to the tab strip. The inner adapter reads fragmentList and mTitles by the
 * same index, so the two must stay in matching order.
 */
package com.brabefen.zhiancloud.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.fragment.ResourceTeachPackageFragment;
import com.brabefen.zhiancloud.fragment.ResourcesCommentsFragment;
import com.brabefen.zhiancloud.model.BaseModel;
import com.brabefen.zhiancloud.model.MobileResourceInfoModel;
import com.brabefen.zhiancloud.retrofit.ResponseCallBack;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.view.NoScrollViewPager;
import com.brabefen.zhiancloud.view.TitleHeaderBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 教学包详情
 */
public class ResourceTeachPackageDetailActivity extends BaseActivity {


    @BindView(R.id.title_bar)
    TitleHeaderBar titleBar;
    @BindView(R.id.viewpager)
    NoScrollViewPager viewPager;
    @BindView(R.id.tab)
    TabLayout tabLayout;
    /**
     * Titles are indexed by page position, so there must be at least as many entries as there are
     * fragments in fragmentList.
     */
    private String[] mTitles = {"简介", "评论"};
    private List<Fragment> fragmentList = new ArrayList<>();

    private String resId;
    private MobileResourceInfoModel model;
    private boolean isCanShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_teach_package_detail);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        titleBar.setTitle("教学包");
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            resId = bundle.getString("resId");
            // getBoolean gives false when the extra is absent.
            isCanShare = bundle.getBoolean("isCanShare");
            getDetail(resId);
        }
    }


    private void getDetail(String resId) {


        Call<BaseModel<MobileResourceInfoModel>> packageDetail = RetrofitClient.getApiInterface(this)
                .getPackageDetail(resId);
        packageDetail.enqueue(new ResponseCallBack<BaseModel<MobileResourceInfoModel>>(packageDetail, this, true, "") {
            @Override
            public void onSuccess(Response<BaseModel<MobileResourceInfoModel>> response) {
                // initFragment runs only when the reply holds data, because both fragments are
                // built from model.
                if (response != null && response.body() != null && response.body().data != null) {
                    model = response.body().data;
                    initFragment();
                }
            }

            @Override
            public void onField() {

            }
        });
    }

    private void initFragment() {
        ResourceTeachPackageFragment fragment = ResourceTeachPackageFragment.newInstance(model,isCanShare);
        // The comments fragment is built from the package id in the reply, not from resId, and is
        // kept final so the page listener can reach it.
        final ResourcesCommentsFragment commentsFragment = ResourcesCommentsFragment.newInstance(model.getId());
        fragmentList.add(fragment);
        fragmentList.add(commentsFragment);
        // The adapter is set before setupWithViewPager so the tabs take their labels from
        // getPageTitle.
        PackageFragmentAdapter adapter = new PackageFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setNoScroll(true);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // The comment list is requested from every scroll callback that reports position
                // 1, so it may run more than once while the second page is shown.
                if (position == 1) {
                    commentsFragment.getCommentData();
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    class PackageFragmentAdapter extends FragmentPagerAdapter {
        public PackageFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment at the same index as its title: 0 for the introduction and 1
            // for comments.
            return fragmentList == null ? null : fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList != null ? fragmentList.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
