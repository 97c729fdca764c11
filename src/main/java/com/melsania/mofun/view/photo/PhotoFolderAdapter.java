/*
 * Lists photo folders with a cover image, a name and a photo count, and tracks which single folder
 * is checked. A tap clears the checked flag on every folder, checks the tapped one, rebinds the
 * list and passes the folder's name and photos to the listener. With no listener set, a tap
 * changes nothing. The checked flags are written onto the folder objects handed in through
 * bindFolderData, so they persist there.
 */
package com.melsania.mofun.view.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.entity.LocalMediaFolder;
import com.melsania.mofun.entity.LocalPhotoChoose;
import com.melsania.mofun.utils.glide.GlideRoundTransform;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PhotoFolderAdapter extends RecyclerView.Adapter<PhotoFolderAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(String folderName, List<LocalPhotoChoose> images);
    }

    /**
     * Starts empty but bindFolderData can set it to null; getItemCount and getFolderData both
     * handle that.
     */
    private List<LocalMediaFolder> folders = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public PhotoFolderAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void bindFolderData(List<LocalMediaFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    /**
     * Swaps a null list for an empty one so callers can always iterate the result.
     */
    public List<LocalMediaFolder> getFolderData() {
        if (folders == null) folders = new ArrayList<>();
        return folders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_photofolder, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final LocalMediaFolder folder = folders.get(i);
        // The divider is hidden on the first row, so it appears only between folders.
        if (i == 0) {
            viewHolder.div.setVisibility(View.GONE);
        } else {
            viewHolder.div.setVisibility(View.VISIBLE);
        }
        Glide.with(mContext).load(folder.getFirstImagePath())
                .transform(new GlideRoundTransform(mContext, 0)).into(viewHolder.firstImg);
        viewHolder.folderTv.setText(folder.getName());
        // The count is inserted into the photo_folder_num format string from resources.
        viewHolder.imgNumTv.setText(String.format(mContext.getResources().getString(R.string.photo_folder_num), folder.getImageNum()));
        // INVISIBLE rather than GONE keeps the row layout the same whether or not the folder is
        // checked.
        viewHolder.checkmarkIv.setVisibility(folder.isChecked() ? View.VISIBLE : View.INVISIBLE);
        viewHolder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                for (LocalMediaFolder fold : folders) {
                    fold.setChecked(false);
                }
                folder.setChecked(true);
                notifyDataSetChanged();
                onItemClickListener.onItemClick(folder.getName(), folder.getPhotos());
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders != null ? folders.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View div;
        ImageView firstImg;
        TextView folderTv;
        TextView imgNumTv;
        ImageView checkmarkIv;

        public ViewHolder(View itemView) {
            super(itemView);
            div = itemView.findViewById(R.id.div);
            firstImg = (ImageView) itemView.findViewById(R.id.firstimg);
            folderTv = (TextView) itemView.findViewById(R.id.folder_tv);
            imgNumTv = (TextView) itemView.findViewById(R.id.img_num_tv);
            checkmarkIv = (ImageView) itemView.findViewById(R.id.checkmark_iv);
        }
    }
}
