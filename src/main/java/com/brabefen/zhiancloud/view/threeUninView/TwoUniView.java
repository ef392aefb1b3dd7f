/*
 * A two-level popup picker for resource types. One request for userId returns every type. Types
 * with an empty parentId fill the first list, and every type is kept in resourceTypeList for
 * lookup. Tapping a first-level type fills the second list with the types whose parentId equals
 * its id. A tap at either level stores that type's innerCode and name and calls the
 * OnConditionSelect listener, which must be set before the user taps.
 */
package com.brabefen.zhiancloud.view.threeUninView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brabefen.zhiancloud.CustomApplication;
import com.brabefen.zhiancloud.R;
import com.brabefen.zhiancloud.config.IConfig;
import com.brabefen.zhiancloud.model.BaseListDataModel;
import com.brabefen.zhiancloud.model.ResourceType;
import com.brabefen.zhiancloud.retrofit.ResponseCallBack;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.utils.StringUtils;
import com.brabefen.zhiancloud.view.popup.BasePopupWindow;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 二联动+网络获取
 */

public class TwoUniView implements AdapterView.OnItemClickListener{

    private Context mContext;
    private LayoutInflater inflater;
    private View view;
    ListView firstView;
    ListView secendVeiw;
    private TwoUniAdapter firstAdapter;
    private TwoUniAdapter secendAdapter;
    /**
     * resourceTypeList holds every fetched type, firstData holds the top-level ones, and scendData
     * holds the children of the current first-level choice.
     */
    private ArrayList<ResourceType> resourceTypeList =new ArrayList<>();
    private ArrayList<ResourceType> firstData =new ArrayList<>();
    private ArrayList<ResourceType> scendData=new ArrayList<>();
    private IConfig config;


    /**
     * These hold the most recently tapped type at either level. Picking a child after its parent
     * overwrites the parent's values.
     */
    private String innerCode = "";
    private String name = "";


    private View llFilter;
    private String  userId;
    private BasePopupWindow filterPop;



    /**
     * mContext must be an Activity for the adapter casts. view anchors the popup, and dm sizes it
     * to full width and half height.
     */
    public TwoUniView(Context mContext, View view, DisplayMetrics dm) {
        this.mContext = mContext;
        this.llFilter = view;
        inflater = LayoutInflater.from(mContext);
        this.view=inflater.inflate(R.layout.three_uni_view,null);
        firstView= (ListView) this.view.findViewById(R.id.first);
        firstView.setVisibility(View.VISIBLE);
        secendVeiw= (ListView) this.view.findViewById(R.id.secend);
        secendVeiw.setVisibility(View.VISIBLE);
        firstAdapter=new TwoUniAdapter((Activity) mContext,1);
        firstAdapter.setList(firstData);
        secendAdapter=new TwoUniAdapter((Activity) mContext,2);
        secendAdapter.setList(scendData);
        firstView.setAdapter(firstAdapter);
        secendVeiw.setAdapter(secendAdapter);
        config = CustomApplication.getApplication().getPreferenceConfig();
        userId =config.getString("userId","");
        gettyps();
        firstView.setOnItemClickListener(this);
        secendVeiw.setOnItemClickListener(this);
        if (filterPop == null) {
            filterPop = new BasePopupWindow(this.view, dm.widthPixels, dm.heightPixels/2, true);
            createPopupwindow();
        }
    }








    public void setOnConditionSelect(OnConditionSelect onConditionSelect) {
        this.onConditionSelect = onConditionSelect;
    }

    public String getInnerCode() {
        return innerCode;
    }

    public String getName() {
        return name;
    }

    /**
     * Appends the fetched types without clearing the lists; the constructor is the one caller.
     */
    private void gettyps(){
        Call<BaseListDataModel<ResourceType>> levelClassListCall = RetrofitClient.getApiInterface(mContext).getResourceTypeList(userId);
        levelClassListCall.enqueue(new ResponseCallBack<BaseListDataModel<ResourceType>>(levelClassListCall,mContext,true,""){

            @Override
            public void onSuccess(Response<BaseListDataModel<ResourceType>> response) {
                if(response!=null&&response.body().data.size()>0){
                    for(ResourceType gradation:response.body().data){
                        gradation.setCheck(false);
                        if(StringUtils.isEmpty(gradation.getParentId())){
                            firstData.add(gradation);
                        }
                        resourceTypeList.add(gradation);
                    }
                    // Checks the first top-level type, but leaves the second list empty and
                    // innerCode and name at "" until a row is tapped.
                    firstAdapter.setSelectItem(0);
                }
            }

            @Override
            public void onField() {

            }
        });

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        switch (adapterView.getId()){
            case R.id.first:{
                ResourceType model = firstData.get(position);
                if(!model.isCheck()){
                    innerCode=model.getInnerCode();
                    name=model.getName();
                    firstAdapter.setSelectItem(position);
                    // The second list shows the tapped type's sub-types, none checked.
                    scendData.clear();
                    for(ResourceType type:resourceTypeList){
                        // The parent's id is matched against each type's parentId with equals,
                        // called on the parent's id.
                        if(model.getId().equals(type.getParentId())){
                            type.setCheck(false);
                            scendData.add(type);
                        }
                    }
                    secendAdapter.notifyDataSetChanged();
                    // The listener is called after the child list is rebuilt, with innerCode and
                    // name set to the tapped top-level type.
                    onConditionSelect.conditionSelect();
                }
                break;
            }
            case R.id.secend:{
                ResourceType model = scendData.get(position);
                if(!model.isCheck()){
                    // A second-level tap replaces the code and name with the sub-type's own
                    // values.
                    innerCode=model.getInnerCode();
                    name=model.getName();
                    secendAdapter.setSelectItem(position);
                    onConditionSelect.conditionSelect();
                }
                break;
            }
        }
    }


    private OnConditionSelect onConditionSelect;

    public interface OnConditionSelect{
        void conditionSelect();
    }

    /**
     * The same popup setup as in ThreeUniView: focusable, reacts to outside touches, enter
     * animation, and resizing for the soft keyboard.
     */
    private void createPopupwindow() {
        filterPop.setFocusable(true);// 取得focus
        filterPop.setOutsideTouchable(true);
        filterPop.setBackgroundDrawable(new BitmapDrawable());
        // 动画效果
        filterPop.setAnimationStyle(R.style.PopupAnimIn);
        filterPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        filterPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//解决遮住输入法
        filterPop.init();

    }

    //显示popuwindow
    public void showPopupwindow(){
        // Ignored while already showing. Otherwise it dims below llFilter and drops the popup
        // under it with no offset.
        if (filterPop != null && !filterPop.isShowing()) {
            filterPop.setDarkStyle(-1);
            filterPop.setDarkColor(Color.parseColor("#a0000000"));
            filterPop.resetDarkPosition();
            filterPop.darkBelow(llFilter);
            filterPop.showAsDropDown(llFilter, 0, 0);
        }
    }

}
