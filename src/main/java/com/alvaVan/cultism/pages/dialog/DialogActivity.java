/*
 * Displays one category of intangible cultural heritage items as an expandable list, with a header
 * picture chosen by the category name. onCreate inflates the layout, binds the views and reads the
 * serialized category from the starting Intent. setupList then turns each entry into a group with
 * one child and hands the groups to ExListViewAdapter. Touching the background, the shrink icon or
 * the area outside the window closes the activity.
 */
package com.alvaVan.cultism.pages.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.LegacyBean;
import com.alvaVan.cultism.bean.ParentObj;
import com.alvaVan.cultism.bean.SubObj;

import java.util.ArrayList;
import java.util.List;

public class DialogActivity extends FragmentActivity {

    RelativeLayout bgLayout;
    TextView nameText;
    ExpandableListView expandList;  //列表控件
    ExpandableListAdapter listAdapter;

    ArrayList<ParentObj> parentItems;  //列表数据源

    LegacyBean.IntangibleBean.DataBeanX legacyData;  //非物质文化遗产分类列表数据
    List<LegacyBean.IntangibleBean.DataBeanX.DataBean> dataItems;  //非物质文化遗产分类列表数据
    String title = "";  //非物质文化遗产分类列表数据的分类名

    int position = 0;

    ImageView headImage;
    ImageView scaleInImage;  //缩小按钮


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog);
        getWindow().setGravity(Gravity.CENTER);
        setFinishOnTouchOutside(true);

        initViews();

        // The starting Intent must carry a Bundle extra named "bundle". Without it, the
        // getSerializable call on the next line throws a NullPointerException on the null Bundle.
        Bundle bundle = getIntent().getBundleExtra("bundle");

        legacyData = (LegacyBean.IntangibleBean.DataBeanX) bundle.getSerializable("bean");  //传进来的数据
        dataItems = legacyData.getData();

        // The "name" extra is both the visible title and the key for showHeadImage. A switch on a
        // null String throws a NullPointerException, so this extra has to be present.
        title = getIntent().getStringExtra("name");
        nameText.setText(title);

        position = getIntent().getIntExtra("position", 0);

        showHeadImage(headImage, title);

        setupList();
    }

    private void initViews() {
        bgLayout = findViewById(R.id.rlBg);
        // The background layout is a click target in its own right, so a tap on it that no child
        // view handles closes the dialog.
        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameText = findViewById(R.id.tvName2);
        expandList = findViewById(R.id.exLv);
        headImage = findViewById(R.id.ivLegacyHead);
        scaleInImage = findViewById(R.id.ivScaleIn);

        //缩小按钮设置事件
        scaleInImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds one ParentObj per data entry, in the same order. Its title is the entry name, and its
     * list holds exactly one SubObj with the entry's description and photo URL. For example, three
     * entries give three groups, each expanding to a single row. An empty data list gives an
     * adapter with no groups.
     */
    private void setupList() {
        parentItems = new ArrayList<>();
        for (int i = 0; i < dataItems.size(); i++) {
            LegacyBean.IntangibleBean.DataBeanX.DataBean bean = dataItems.get(i);

            ParentObj parentObj = new ParentObj();
            ArrayList<SubObj> subs = new ArrayList<>();
            SubObj sub = new SubObj();
            sub.setTitle(bean.getHerDescription());  //填充非物质文化遗产条目描述
            sub.setImgPath(bean.getPhotoUrl());  //填充非物质文化遗产条目图片地址
            subs.add(sub);
            parentObj.setTitle(bean.getName());  //填充非物质文化遗产条目名
            parentObj.setList(subs);

            parentItems.add(parentObj);
        }

        // The adapter gets parentItems itself, so the groups it shows are exactly the ones built
        // above.
        listAdapter = new ExListViewAdapter(this, parentItems);
        expandList.setAdapter(listAdapter);

        headImage = findViewById(R.id.ivLegacyHead);
        scaleInImage = findViewById(R.id.ivScaleIn);

        scaleInImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Picks a mipmap for the header by the exact category title. A title that matches none of the
     * cases leaves the ImageView showing whatever the layout gave it.
     */
    void showHeadImage(ImageView head, String title) {
        switch (title) {
            case "\u4f20\u7edf\u7f8e\u672f":
                head.setImageDrawable(loadDrawable(R.mipmap.ic_ctmm));
                break;
            case "\u66f2\u827a":
                head.setImageDrawable(loadDrawable(R.mipmap.ic_qy));
                break;
            case "\u6c11\u95f4\u6587\u5b66":
                head.setImageDrawable(loadDrawable(R.mipmap.ic_mjwx));
                break;
            case "\u6c11\u95f4\u97f3\u4e50":
                head.setImageDrawable(loadDrawable(R.mipmap.ic_mjyy));
                break;
            case "\u4f20\u7edf\u97f3\u4e50":
                head.setImageDrawable(loadDrawable(R.mipmap.ic_ctyy));
                break;
            case "\u4f20\u7edf\u4f53\u80b2\u3001\u6e38\u827a\u4e0e\u6742\u6280":
                head.setImageDrawable(loadDrawable(R.mipmap.ic_ctyy));
                break;
            case "\u4f20\u7edf\u620f\u5267":
                head.setImageDrawable(loadDrawable(R.mipmap.ic_ctxj));
                break;
            case "\u6c11\u4fd7":
                head.setImageDrawable(loadDrawable(R.mipmap.ic_ms));
                break;
            case "\u4f20\u7edf\u6280\u827a":
                head.setImageDrawable(loadDrawable(R.mipmap.ic_ctjy));
                break;
            case "\u4f20\u7edf\u533b\u836f":
                head.setImageDrawable(loadDrawable(R.mipmap.ic_ctyy11));
                break;
        }
    }

    /**
     * Resolves a drawable resource id through this activity's Resources.
     */
    Drawable loadDrawable(int id) {
        return getResources().getDrawable(id);
    }
}
