/*
 * Shows a list of AdapterItem rows in a RecyclerView and picks each row's holder class by the
 * item's view type. getItemViewType reads the type from the item. onCreateViewHolder looks that
 * type up in holderClasses, inflates the layout named by the class's HolderAnnotation, builds the
 * holder through its single-View constructor and calls initViews. onBindViewHolder then hands the
 * item's data model to bindView.
 */
package com.alvaVan.cultism.shopHome.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 用这个Adapter来快速实现多布局的列表展示
 *
 * @param <T> 布局装载的数据类型，只要该类型实现了AdapterItem接口，通过getViewType()来区分布局类型
 */
public class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private List<AdapterItem> items;
    private Context context;
    private LayoutInflater inflater;
    private SparseArray<Class<? extends BaseViewHolder>> holderClasses;

    public BaseAdapter(List<AdapterItem> items, Context context, SparseArray<Class<? extends BaseViewHolder>> holderClasses) {
        this.items = items;
        this.context = context;
        this.holderClasses = holderClasses;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            Class holderClass = holderClasses.get(viewType);

            HolderAnnotation annotation =
                    (HolderAnnotation) holderClass.getAnnotation(HolderAnnotation.class);
            int layoutId = annotation.layoutId();
            View view = inflater.inflate(layoutId, parent, false);
            // getConstructor finds only public constructors, so each holder class needs a public
            // constructor that takes exactly one View.
            Constructor constructor = holderClass.getConstructor(View.class);
            BaseViewHolder myViewHolder = (BaseViewHolder) constructor.newInstance(view);
            // Views are looked up once here, before any bindView call on this holder.
            myViewHolder.initViews();
            return myViewHolder;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bindView(items.get(position).getDataModel());
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return items == null ? 0 : items.size();
    }
}
