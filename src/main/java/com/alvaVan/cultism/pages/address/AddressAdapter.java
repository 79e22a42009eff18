/*
 * Feeds a RecyclerView with address rows held in one list the adapter owns, filled by replacing or
 * appending and followed each time by a full refresh. An editing flag, switched through
 * changeStatus, decides whether every row shows its check image. Tapping that image flips the
 * row's checked flag and tells the listener, and getCheckedAddIds later gathers the ids of the
 * checked rows. Tapping the edit image opens ActivityAddNewAddress with the row bean in a bundle,
 * and tapping the row layout hands the bean to the listener for choosing.
 */
package com.alvaVan.cultism.pages.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaVan.cultism.R;
import com.alvaVan.cultism.bean.AddressListBean;
import com.alvaVan.cultism.interfaces.OnMyClickListener4Address;
import com.alvaVan.cultism.pages.addNewAddress.ActivityAddNewAddress;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {
    private Context context;
    private List<AddressListBean.DataBean> dataList;
    /**
     * Shared by all rows. When false, the check images are hidden, but each row keeps its checked
     * flag.
     */
    private boolean editing = false;
    private OnMyClickListener4Address clickListener;

    public AddressAdapter(Context mContext) {
        context = mContext;
        dataList = new ArrayList<>();
    }

    public boolean getEditingStatus() {
        return editing;
    }
    /**
     * Redraws every row so each check image shows or hides to match the new status.
     */
    public void changeStatus(boolean status){
        editing = status;
        notifyDataSetChanged();
    }

    /**
     * The list is cleared first, so a refresh with an empty list leaves no rows. The elements of
     * newData are added to the adapter's own list; newData itself is not kept.
     */
    public void clearAddNewData(List<AddressListBean.DataBean> newData) {
        dataList.clear();
        dataList.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows with no duplicate filtering, so passing the same page twice
     * shows its rows twice.
     */
    public void addNewData(List<AddressListBean.DataBean> newData) {
        dataList.addAll(newData);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddressViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_address, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
        AddressListBean.DataBean item = dataList.get(position);
        // A null entry returns before any view is touched, so the recycled row keeps showing
        // whatever it showed before.
        if (item == null) {
            return;
        }
        holder.checkedImage.setVisibility(editing ? View.VISIBLE : View.GONE);
        // The icon is set on every bind even while hidden, because a recycled holder may still
        // show the previous row's icon.
        holder.checkedImage.setImageResource(item.isChecked() ? R.mipmap.ic_ck_gx_icon : R.mipmap.ic_ck_wgx_icon);
        holder.nameText.setText(item.getRecipientName());
        holder.phoneText.setText(item.getRecipientMobile());
        holder.addressText.setText(item.getRecipientAddress());
        if (item.getDefaultStatus() == 1) {
            holder.defaultText.setVisibility(View.VISIBLE);
        } else {
            holder.defaultText.setVisibility(View.GONE);
        }
        // A tap updates only this holder's icon instead of refreshing the whole list, then passes
        // the bound position to the listener.
        holder.checkedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setChecked(!item.isChecked());
                holder.checkedImage.setImageResource(item.isChecked() ? R.mipmap.ic_ck_gx_icon : R.mipmap.ic_ck_wgx_icon);
                if (clickListener != null) {
                    clickListener.onClicked(position);
                }
            }
        });
        holder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityAddNewAddress.class);
                Bundle bundle = new Bundle();
                // The bean goes under "addData" inside a bundle stored under "addItem", so the
                // receiving activity must read both keys.
                bundle.putSerializable("addData", item);
                intent.putExtra("addItem", bundle);
                context.startActivity(intent);
            }
        });
        holder.chooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // Looks the row up in the list at click time, using the position captured at
                    // bind.
                    AddressListBean.DataBean item = dataList.get(position);
                    clickListener.onAddressChoosed(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Gives every row the same flag; for example, true marks all rows, so getCheckedAddIds then
     * returns every id.
     */
    public void selectOrUnselectAll(boolean select) {
        for (int i = 0;i < dataList.size();i++) {
            dataList.get(i).setChecked(select);
        }
        notifyDataSetChanged();
    }

    /**
     * Ids come back in list order. With no rows, or no checked rows, the result is an empty list,
     * not null.
     */
    public ArrayList<String> getCheckedAddIds() {
        ArrayList<String> checkedAddIds = new ArrayList<>();
        for (AddressListBean.DataBean item : dataList) {
            if (item.isChecked())
                checkedAddIds.add(item.getAddressId());
        }
        return checkedAddIds;
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {
        ImageView checkedImage;
        TextView nameText, phoneText, addressText, defaultText;
        ImageView editImage;
        LinearLayout chooseLayout;

        AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvNameInAdd);
            phoneText = itemView.findViewById(R.id.tvPhoneInAdd);
            addressText = itemView.findViewById(R.id.tvAddInAdd);
            defaultText = itemView.findViewById(R.id.tvDefaultInAdd);
            checkedImage = itemView.findViewById(R.id.ivAddressItemChoosed);
            editImage = itemView.findViewById(R.id.ivEditInAdd);
            chooseLayout = itemView.findViewById(R.id.llChooseAddressItem);
        }
    }

    /**
     * Without a listener, check taps still toggle the flag and its icon, while row taps do
     * nothing.
     */
    public void setOnMyClickListener(OnMyClickListener4Address listener) {
        clickListener = listener;
    }
}
