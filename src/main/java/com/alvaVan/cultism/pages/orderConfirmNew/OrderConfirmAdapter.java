/*
 * RecyclerView adapter that shows one row per product from a list passed in by the caller. Each
 * row is inflated from the item_news layout, and its image and text views are cached in
 * ConfirmViewHolder. The item count follows the size of the caller's list, which is held by
 * reference.
 */
package com.alvaVan.cultism.pages.orderConfirmNew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.CartBean;

import java.util.List;

public class OrderConfirmAdapter extends RecyclerView.Adapter<OrderConfirmAdapter.ConfirmViewHolder> {

    private Context context;
    private List<CartBean.DataBean.ShopListBean.ProductListBean> productList;

    public OrderConfirmAdapter(Context context, List<CartBean.DataBean.ShopListBean.ProductListBean> productList) {
        this.context = context;
        // Kept by reference, so changes the caller makes to the list show after a notify call; a
        // null list makes getItemCount throw.
        this.productList = productList;
    }

    @NonNull
    @Override
    public ConfirmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, leaving the attach step to RecyclerView.
        return new ConfirmViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ConfirmViewHolder holder, int position) {
        CartBean.DataBean.ShopListBean.ProductListBean product = productList.get(position);
        // A null entry returns early and leaves the row as it is.
        if (null == product){
            return;
        }
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }



    /**
     * Looks up the row's image and text views once per inflated row so that binding does no
     * findViewById calls.
     */
    class ConfirmViewHolder extends RecyclerView.ViewHolder{

        ImageView newsImage;
        TextView newsText;


        public ConfirmViewHolder(@NonNull View itemView) {
            super(itemView);
            newsImage = itemView.findViewById(R.id.ivNews);
            newsText = itemView.findViewById(R.id.tvNews);
        }
    }
}
