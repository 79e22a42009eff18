/*
 * Does the same as LegacyFragment but shows the relic part of the same legacy list, in a
 * two-column grid backed by LegacyAdapter2. Views and adapter are set up before initData reads the
 * type argument and starts the request, so the callback always finds the adapter in place.
 */
package com.alvaVan.cultism.pages.legacy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.LegacyBean;
import com.alvaVan.cultism.netServices.DataService;
import com.alvaVan.cultism.singleton.RetrofitInstance;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LegacyFragment2 extends Fragment {
    View rootView;

    RecyclerView recyclerView;//recyclerView
    LegacyAdapter2 adapter;

    int type;//标记类型 0：tab1 1:tab2

    Retrofit retrofit;//Retrofit 请求client

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_legacy,container,false);

        initViews();
        initData();

        return rootView;
    }

    /**
     * 初始化视图
     */
    private void initViews(){
        recyclerView = rootView.findViewById(R.id.rvLegacy);

        setupRecycler();
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // Reads the "type" argument, which LegacyActivity sets to 1; arguments must be present
        // before onCreateView runs.
        type = getArguments().getInt("type");
        retrofit = RetrofitInstance.getSingleton();

        loadData();
    }

    private void setupRecycler(){
        // Two columns per row; both fragments inflate the same fragment_legacy layout, and only
        // the layout manager and adapter differ.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        adapter = new LegacyAdapter2(getContext());
        recyclerView.setAdapter(adapter);
    }
    private void loadData(){
        retrofit.create(DataService.class).getLegacyList().enqueue(new Callback<LegacyBean>() {
            @Override
            public void onResponse(Call<LegacyBean> call, Response<LegacyBean> response) {
                if(response.body() == null) return;
                // Only the relic part of the response is used; the intangible part is shown by the
                // first page.
                List<LegacyBean.RelicBean.DataBeanXX> items = response.body().getRelic().getData();

                adapter.addItems(items);
            }

            @Override
            public void onFailure(Call<LegacyBean> call, Throwable t) {

            }
        });
    }
}
