/*
 * Hosts the resource screen, which has a back button, a status-bar spacer and a radio group whose
 * one handled option shows RecommendResourcesFragment in the frame. The fragment is created once
 * in initView and committed into the frame right away. It is committed again whenever that option
 * is checked.
 */
package com.brabefen.zhiancloud.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.fragment.RecommendResourcesFragment;

public class TeachResourceNewActivity extends BaseActivity {
    @BindView(R.id.status)
    View status;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rb_recommend_resources)
    RadioButton rbRecommendResources;
    @BindView(R.id.rg_resources)
    RadioGroup rgResources;
    @BindView(R.id.frame)
    FrameLayout frame;

    /**
     * A single instance is reused for every replace, so switching back shows the same fragment
     * object.
     */
    private RecommendResourcesFragment recommendFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_resources_new);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        recommendFragment = new RecommendResourcesFragment();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Stays -1 when the platform dimension lookup returns no id.
        int statusBarHeight = -1;
        //获取 status_bar_height 资源的 ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源 ID 获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // On Lollipop and above the spacer view is sized to the status bar height and shown; on
        // older versions it is hidden.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
            status.getLayoutParams().height = statusBarHeight;
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.GONE);
        }

        rgResources.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Only the recommend option is handled, so checking any other id changes nothing
                // in the frame.
                switch (i) {
                    case R.id.rb_recommend_resources:
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame, recommendFragment).commit();
                        break;
                }
            }
        });

        // Shows the fragment at start without waiting for a radio change.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, recommendFragment).commit();
    }
}
