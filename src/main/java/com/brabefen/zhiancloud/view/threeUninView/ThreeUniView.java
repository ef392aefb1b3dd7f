/*
 * A popup with three linked lists — stage, grade and subject — filled from the server. The
 * constructor binds each ListView to a DataAdapter over its own ArrayList, starts loading the
 * first level and builds the popup. Tapping a row stores its id and name, clears or reloads the
 * levels below it, and calls the OnConditionSelect listener. That listener must be set before any
 * tap, since it is called unchecked. Each loaded level starts with an "all" entry that has an
 * empty id and is checked by default. The host reads the choice through the getters and
 * getConditionString.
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
import com.brabefen.zhiancloud.model.GradClassModel;
import com.brabefen.zhiancloud.retrofit.ResponseCallBack;
import com.brabefen.zhiancloud.retrofit.RetrofitClient;
import com.brabefen.zhiancloud.utils.StringUtils;
import com.brabefen.zhiancloud.view.popup.BasePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 三联动+网络获取
 */

public class ThreeUniView implements AdapterView.OnItemClickListener{

    private Context mContext;
    private LayoutInflater inflater;
    private View view;
    ListView firstView;
    ListView secendVeiw;
    ListView thirdView;
    private DataAdapter firstAdapter;
    private DataAdapter secendAdapter;
    private DataAdapter thirdAdapter;
    private ArrayList<GradClassModel> gradations=new ArrayList<>();//学段
    private ArrayList<GradClassModel> grades=new ArrayList<>();//年级
    private ArrayList<GradClassModel> classes=new ArrayList<>();//学科
    private IConfig config;

    /**
     * An empty id means the "all" entry at that level, that is, no filter.
     */
    private String gradationId = "";
    private String gradeId = "";
    private String courseCode = "";

    /**
     * The display names used by getConditionString. They start empty, so the breadcrumb stays
     * empty until a stage is tapped.
     */
    private String gradationName = "";
    private String gradName = "";
    private String courseName = "";

    private View llFilter;
    private String  userId;
    private BasePopupWindow filterPop;



    /**
     * mContext must be an Activity, because the adapters cast it. view is the anchor below which
     * the popup drops and the screen darkens. dm gives the popup the full screen width and half
     * the screen height.
     */
    public ThreeUniView(Context mContext, View view, DisplayMetrics dm) {
        this.mContext = mContext;
        this.llFilter = view;
        inflater = LayoutInflater.from(mContext);
        this.view=inflater.inflate(R.layout.three_uni_view,null);
        firstView= (ListView) this.view.findViewById(R.id.first);
        firstView.setVisibility(View.VISIBLE);
        secendVeiw= (ListView) this.view.findViewById(R.id.secend);
        secendVeiw.setVisibility(View.VISIBLE);
        thirdView= (ListView) this.view.findViewById(R.id.third);
        firstAdapter=new DataAdapter((Activity) mContext,1);
        firstAdapter.setList(gradations);
        secendAdapter=new DataAdapter((Activity) mContext,2);
        secendAdapter.setList(grades);
        // Type 3 matches neither coloured case in DataAdapter, so the subject list keeps a white
        // background.
        thirdAdapter=new DataAdapter((Activity) mContext,3);
        thirdAdapter.setList(classes);
        firstView.setAdapter(firstAdapter);
        secendVeiw.setAdapter(secendAdapter);
        thirdView.setAdapter(thirdAdapter);
        config = CustomApplication.getApplication().getPreferenceConfig();
        userId =config.getString("userId","");
        // The request is asynchronous, so the stage list fills in only after the constructor
        // returns.
        getGradationList();
        firstView.setOnItemClickListener(this);
        secendVeiw.setOnItemClickListener(this);
        thirdView.setOnItemClickListener(this);
        if (filterPop == null) {
            filterPop = new BasePopupWindow(this.view, dm.widthPixels, dm.heightPixels/2, true);
            createPopupwindow();
        }
    }





    public String getGradationId() {
        return gradationId;
    }

    /**
     * The setters only replace the stored ids. They neither change which rows are checked nor
     * reload any list.
     */
    public void setGradationId(String gradationId) {
        this.gradationId = gradationId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }


    /**
     * Loads the grades for the current gradationId. It calls the same getGradationList endpoint as
     * the other two loaders; the calls differ only in which keys the map carries.
     */
    private void getGradeList(){
        HashMap<String, String> map = new HashMap();
        map.put("gradationId", gradationId);
        Call<BaseListDataModel<GradClassModel>> levelClassListCall = RetrofitClient.getApiInterface(mContext).getGradationList(map);
        levelClassListCall.enqueue(new ResponseCallBack<BaseListDataModel<GradClassModel>>(levelClassListCall,mContext,true,""){

            @Override
            public void onSuccess(Response<BaseListDataModel<GradClassModel>> response) {
                // A null body leaves the grades unchanged. An empty data list clears the grades
                // and adds no "all" entry and no selection.
                if(response.body()!=null){
                    grades.clear();
                    if(response.body().data.size()>0){
                        // The "all grades" entry with an empty id goes first. setSelectItem(0)
                        // then checks it, which matches gradeId being reset to "" in onItemClick.
                        GradClassModel model = new GradClassModel("", "全部年级", "");
                        grades.add(model);
                        for(GradClassModel gradation:response.body().data){
                            gradation.setCheck(false);
                            grades.add(gradation);
                        }
                        secendAdapter.setSelectItem(0);
                    }

                    secendAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onField() {

            }
        });
    }
    /**
     * Loads the first level, keyed only by the userId read in the constructor.
     */
    private void getGradationList(){
        HashMap<String, String> map = new HashMap();
        map.put("userId",userId);
        Call<BaseListDataModel<GradClassModel>> levelClassListCall = RetrofitClient.getApiInterface(mContext).getGradationList(map);
        levelClassListCall.enqueue(new ResponseCallBack<BaseListDataModel<GradClassModel>>(levelClassListCall,mContext,true,""){

            @Override
            public void onSuccess(Response<BaseListDataModel<GradClassModel>> response) {
                if(response.body()!=null){
                    gradations.clear();
                    if(response.body().data.size()>0){
                        GradClassModel model = new GradClassModel("", "全部学段", "");
                        gradations.add(model);
                        for(GradClassModel gradation:response.body().data){
                            gradation.setCheck(false);
                            gradations.add(gradation);
                        }
                        firstAdapter.setSelectItem(0);
                    }

                    firstAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onField() {


            }
        });
    }
    /**
     * Loads subjects for the chosen grade, sending both gradeId and gradationId.
     */
    private void getClassList(){
        HashMap<String, String> map = new HashMap();
        map.put("gradeId", gradeId);
        map.put("gradationId", gradationId);
        config = CustomApplication.getApplication().getPreferenceConfig();
        userId =config.getString("userId","");
        Call<BaseListDataModel<GradClassModel>> levelClassListCall = RetrofitClient.getApiInterface(mContext).getGradationList(map);
        levelClassListCall.enqueue(new ResponseCallBack<BaseListDataModel<GradClassModel>>(levelClassListCall,mContext,true,""){
            @Override
            public void onSuccess(Response<BaseListDataModel<GradClassModel>> response) {
                if(response.body()!=null){
                    classes.clear();
                    if(response.body().data.size()>0){
                        GradClassModel model = new GradClassModel("", "全部学科", "");
                        classes.add(model);
                        for(GradClassModel gradation:response.body().data){
                            gradation.setCheck(false);
                            classes.add(gradation);
                        }
                        // The "all subjects" entry at index 0 is checked, which matches courseCode
                        // being reset to "".
                        thirdAdapter.setSelectItem(0);
                    }

                    thirdAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onField() {

            }
        });
    }

    /**
     * Dispatches by the id of the ListView that was tapped. Tapping a row that is already checked
     * does nothing: no reload and no listener call.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
        switch (adapterView.getId()){
            case R.id.first:{
                GradClassModel model = gradations.get(postion);
                if(!model.getCheck()){
                    // Choosing a stage resets grade and subject to "all". Both ids become "" and
                    // the names are set to the "all" labels.
                    gradationId = model.getId();
                    gradationName = model.getName();
                    gradeId = "";
                    courseCode = "";
                    gradName = "全部年级";
                    courseName = "全部学科";
                    firstAdapter.setSelectItem(postion);
                    // The blank "all" stage empties the lower lists without a request. Otherwise
                    // the subjects are cleared and the grades for the new stage are fetched.
                    if(StringUtils.isBlank(gradationId)){
                        grades.clear();
                        classes.clear();
                        secendAdapter.notifyDataSetChanged();
                        thirdAdapter.notifyDataSetChanged();
                    }else {
                        classes.clear();
                        thirdAdapter.notifyDataSetChanged();
                        getGradeList();
                    }
                    // The listener fires straight away, before any grade request returns. It sees
                    // the new ids while the lower lists may still be loading.
                    onConditionSelect.conditionSelect();
                }
                break;
            }
            case R.id.secend:{
                GradClassModel model = grades.get(postion);
                if(!model.getCheck()){
                    gradeId = model.getId();
                    gradName = model.getName();
                    courseCode = "";
                    courseName = "全部学科";
                    secendAdapter.setSelectItem(postion);
                    // The blank "all" grade empties the subjects. Any other grade fetches its
                    // subjects.
                    if(StringUtils.isBlank(gradeId)){
                        classes.clear();
                        thirdAdapter.notifyDataSetChanged();
                    }else {
                        getClassList();
                    }
                    onConditionSelect.conditionSelect();
                }
                break;
            }
            case R.id.third:{
                GradClassModel model = classes.get(postion);
                if(!model.getCheck()){
                    courseName = model.getName();
                    // For subjects the stored key is the model's code, not its id.
                    courseCode = model.getCode();
                    thirdAdapter.setSelectItem(postion);
                    onConditionSelect.conditionSelect();
                }
                break;
            }
        }
    }


    private OnConditionSelect onConditionSelect;

    public void setOnConditionSelect(OnConditionSelect onConditionSelect) {
        this.onConditionSelect = onConditionSelect;
    }

    /**
     * Builds a "stage>grade>subject" path, stopping at the first blank name and dropping the
     * trailing ">". Example: stage "A", grade "B" and a blank subject give "A>B>" and then "A>B".
     * A blank stage gives an empty builder.
     */
    public StringBuilder getConditionString(){
        StringBuilder conditionBuilder = new StringBuilder();
        if(!StringUtils.isBlank(gradationName)){
            conditionBuilder.append(gradationName + ">");
            if(!StringUtils.isBlank(gradName)){
                conditionBuilder.append(gradName + ">");
                if(!StringUtils.isBlank(courseName)){
                    conditionBuilder.append(courseName);
                }else {
                    conditionBuilder.deleteCharAt(conditionBuilder.length() - 1);
                }
            }else {
                conditionBuilder.deleteCharAt(conditionBuilder.length() - 1);
            }
        }
        return conditionBuilder;
    }
    public interface OnConditionSelect{
        void conditionSelect();

    }

    /**
     * Makes the popup focusable and touchable outside its bounds, sets its enter animation, and
     * lets the soft keyboard resize the content instead of covering it.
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
        // Only shows the popup if it is not already showing. It dims the area below llFilter with
        // translucent black and drops the popup directly under the anchor with no offset.
        if (filterPop != null && !filterPop.isShowing()) {
            filterPop.setDarkStyle(-1);
            filterPop.setDarkColor(Color.parseColor("#a0000000"));
            filterPop.resetDarkPosition();
            filterPop.darkBelow(llFilter);
            filterPop.showAsDropDown(llFilter, 0, 0);
        }
    }

}
