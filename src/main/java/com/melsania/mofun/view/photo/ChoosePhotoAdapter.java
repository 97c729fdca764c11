/*
 * Drives a photo grid in which the user picks up to selectNum local photos, opens a full-screen
 * preview, and toggles selection either from the grid checkbox or from inside the preview. The
 * selection lives in the lazily created selectList and is matched by path through isSelectHave. It
 * is mirrored on each photo's select flag and summed up by isEnough, which turns true once the
 * list reaches selectNum. While isEnough holds, onBindViewHolder masks every unselected cell and
 * drops its preview tap, so any change that flips isEnough rebinds the whole grid. The title view
 * passed in is enabled and highlighted whenever at least one photo is chosen.
 */
package com.melsania.mofun.view.photo;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.container.birdge.imagepreview.PreviewShowHelper;
import com.melsania.mofun.container.birdge.imagepreview.data.PreviewInfo;
import com.melsania.mofun.entity.CoverEntity;
import com.melsania.mofun.entity.LocalPhotoChoose;
import com.melsania.mofun.utils.glide.GlideRoundTransform;
import com.melsania.mofun.view.pictureview.PictureLayout;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ChoosePhotoAdapter extends RecyclerView.Adapter<ChoosePhotoAdapter.ViewHolder> {

    public interface onPhotoClickListener {
        void toPrePhoto(List<LocalPhotoChoose> list, int position);
    }

    private Context context;
    private List<LocalPhotoChoose> photoInfos;
    /**
     * Maximum number of photos that may be chosen; reaching it sets isEnough.
     */
    private int selectNum;
    /**
     * True while selectList holds at least selectNum photos; any removal clears it.
     */
    private boolean isEnough;
    /**
     * Supplied by the caller; its enabled and selected states track whether selectList is empty.
     */
    private TextView titleRightTv;
    private List<LocalPhotoChoose> selectList;
    private onPhotoClickListener onPhotoClickListener;

    public ChoosePhotoAdapter(Context context, List<LocalPhotoChoose> photoInfos, int selectNum, TextView titleRightTv) {
        this.context = context;
        this.photoInfos = photoInfos;
        this.selectNum = selectNum;
        this.titleRightTv = titleRightTv;
    }

    /**
     * Replaces only the photo list and leaves selectList alone, so earlier choices still show as
     * checked when paths match.
     */
    public void bindImagesData(List<LocalPhotoChoose> photos) {
        this.photoInfos = photos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.choose_photo_grid_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        final LocalPhotoChoose info = photoInfos.get(position);
        Glide.with(context).load(info.getPath())
                .transform(new GlideRoundTransform(context, 0)).into(viewHolder.photoIv);
        // Once the limit is reached, only chosen photos stay unmasked; e.g. with selectNum 3 and
        // three chosen, every other cell shows the mask.
        if (isEnough && isSelectHave(info) < 0) {
            viewHolder.photoMask.setVisibility(View.VISIBLE);
        } else {
            viewHolder.photoMask.setVisibility(View.GONE);
        }
        // handleSelect later reads this selected state to choose between adding and removing, so
        // it must be set on every bind.
        viewHolder.checkTv.setSelected(isSelectHave(info) >= 0 ? true : false);
        viewHolder.checkLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectList == null) selectList = new ArrayList<>();
                if (selectList.size() > selectNum) return;
                handleSelect(viewHolder, info, position);
            }
        });
        // Preview taps are wired only for cells that can still be acted on; masked cells get a
        // null listener so a recycled holder does not keep a stale one.
        if (!isEnough || isSelectHave(info) >= 0) {
            viewHolder.photoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final boolean isselect = viewHolder.checkTv.isSelected();
                    PreviewInfo previewInfo;
                    // A chosen photo previews the whole selection, opened at its own index; an
                    // unchosen one previews just itself and carries its grid position.
                    if (isselect) {
                        previewInfo = getPreInfo(info.getPath());
                    } else {
                        previewInfo = new PreviewInfo();
                        List<CoverEntity> temList = new ArrayList<>();
                        CoverEntity entity = new CoverEntity();
                        entity.imgUrl = info.getPath();
                        entity.isSelected = false;
                        entity.oriPosition = position;
                        temList.add(entity);
                        previewInfo.previewImageInfos = temList;
                    }
                    // Snapshot of the selection taken when the preview opens, so selectPosition
                    // from the preview keeps indexing the same photos even after toggles remove
                    // items from selectList.
                    final List<LocalPhotoChoose> tempChooseList = new ArrayList<>();
                    if (selectList == null) selectList = new ArrayList<>();
                    tempChooseList.addAll(selectList);
                    PreviewShowHelper.show(context, previewInfo, true, new PictureLayout.SelectListener() {
                                @Override
                                public void onSelectClick(int selectPosition, boolean isSelected) {
                                    // For a single-photo preview the toggle behaves exactly like
                                    // the grid checkbox on this same holder.
                                    if (!isselect) {
                                        handleSelect(viewHolder, info, position);
                                    } else {
                                        // In a selection preview the toggle only edits selectList,
                                        // the photo's flag, the limit state and the title button.
                                        // The dismiss handler rebinds the grid afterwards.
                                        LocalPhotoChoose photo = tempChooseList.get(selectPosition);
                                        if (isSelected) {
                                            int index = isSelectHave(photo);
                                            if (index < 0) {
                                                photo.setSelect(true);
                                                if (!selectList.contains(photo))
                                                    selectList.add(photo);
                                                if (selectList.size() >= selectNum) isEnough = true;
                                            }
                                        } else {
                                            int index = isSelectHave(photo);
                                            if (index >= 0 && selectList.contains(photo)) {
                                                selectList.remove(photo);
                                                photo.setSelect(false);
                                                isEnough = false;
                                            }
                                        }
                                        titleRightTv.setEnabled(selectList.size() > 0);
                                        titleRightTv.setSelected(selectList.size() > 0);
                                    }
                                }
                            }, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // A single-photo preview can only have changed this cell,
                                    // while a selection preview may have changed several cells and
                                    // flipped isEnough, so that case rebinds the whole grid.
                                    if (!isselect) {
                                        notifyItemChanged(position);
                                    } else {
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                    );
                }
            });
        } else {
            viewHolder.photoIv.setOnClickListener(null);
        }
    }

    /**
     * Builds one preview entry per chosen photo, in selectList order; currentPos is set to the
     * index whose path equals path and is left untouched if none matches.
     */
    private PreviewInfo getPreInfo(String path) {
        PreviewInfo previewInfo = new PreviewInfo();
        List<CoverEntity> temList = new ArrayList<>();
        for (int i = 0; i < selectList.size(); i++) {
            LocalPhotoChoose mode = selectList.get(i);
            CoverEntity entity = new CoverEntity();
            entity.imgUrl = mode.getPath();
            entity.isSelected = mode.isSelect();
            if (path.equals(mode.getPath())) {
                previewInfo.currentPos = i;
            }
            temList.add(entity);
        }
        previewInfo.previewImageInfos = temList;
        return previewInfo;
    }

    /**
     * Toggles one photo based on the check view's state rather than on selectList. Removing finds
     * the entry by path, and if the grid was full it clears isEnough and rebinds every cell to
     * unmask them. Adding is refused while isEnough holds. When an add brings the size to
     * selectNum (e.g. the third of three), isEnough is set and the grid is rebound to mask the
     * rest.
     */
    private void handleSelect(@NonNull ViewHolder viewHolder, LocalPhotoChoose info, int position) {
        if (selectList == null) selectList = new ArrayList<>();
        if (viewHolder.checkTv.isSelected()) {
            int index = isSelectHave(info);
            if (index >= 0) {
                selectList.remove(index);
                info.setSelect(false);
                notifyItemChanged(position);
                if (isEnough) {
                    isEnough = false;
                    notifyDataSetChanged();
                }
            }
        } else {
            if (!isEnough) {
                info.setSelect(true);
                selectList.add(info);
                notifyItemChanged(position);
                if (selectList.size() >= selectNum) {
                    isEnough = true;
                    notifyDataSetChanged();
                }
            }
        }
        // Runs even when nothing changed, which keeps the title button in step with the list size.
        if (selectList.size() > 0) {
            titleRightTv.setEnabled(true);
            titleRightTv.setSelected(true);
        } else {
            titleRightTv.setEnabled(false);
            titleRightTv.setSelected(false);
        }
    }

    /**
     * Returns the index in selectList of the first entry with the same path, or -1 when the list
     * is null or nothing matches; it serves both as a membership test and as a position for
     * removal.
     */
    private int isSelectHave(LocalPhotoChoose info) {
        if (selectList == null) return -1;
        for (int i = 0; i < selectList.size(); i++) {
            if (selectList.get(i).getPath().equals(info.getPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Creates the list on first use, so callers always get a non-null, live list that later
     * toggles keep editing.
     */
    public List<LocalPhotoChoose> getSelectList() {
        if (selectList == null) selectList = new ArrayList<>();
        return selectList;
    }

    @Override
    public int getItemCount() {
        return photoInfos != null ? photoInfos.size() : 0;
    }

    public void setOnPhotoClickListener(ChoosePhotoAdapter.onPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photoIv;
        LinearLayout checkLl;
        TextView checkTv;
        View photoMask;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            photoIv = itemView.findViewById(R.id.photo_iv);
            checkLl = itemView.findViewById(R.id.check_ll);
            checkTv = itemView.findViewById(R.id.check_tv);
            photoMask = itemView.findViewById(R.id.mask);
        }
    }
}
