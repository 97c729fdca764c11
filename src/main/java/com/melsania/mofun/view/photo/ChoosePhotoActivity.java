/*
 * Lists device images in a grid so the user can pick some and send them to the picture editor. It
 * queries MediaStore for JPEG, PNG and WebP images with a positive width, newest first. It groups
 * the results by parent-directory name and puts an all-images "camera roll" folder at the front.
 * The title opens a popup that switches the grid between folders. Confirming reads each selected
 * file's pixel size and hands the list to PictureEditorManager. The editor result comes back
 * through finish(int, int, Intent), which trims the adapter's selection to the photos the editor
 * returned.
 */
package com.melsania.mofun.view.photo;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.MofunBaseActivity;
import com.melsania.mofun.entity.LocalMediaFolder;
import com.melsania.mofun.entity.LocalPhotoChoose;
import com.melsania.mofun.widget.pictureeditor.PictureEditorManager;
import com.melsania.sdk.photoshop.bean.PhotoInfo;
import com.melsania.thanos.utils.UIUitls;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChoosePhotoActivity extends MofunBaseActivity implements
        View.OnClickListener,
        PhotoFolderAdapter.OnItemClickListener,
        PictureEditorManager.PictureEditorInterface {

    private ImageView titleIv;
    private TextView titleRightTv;
    private TextView emptyTv;
    private RecyclerView photoRecycler;
    private ChoosePhotoAdapter adapter;
    /**
     * The same column count drives both the spacing decoration and the GridLayoutManager, so the
     * two stay in step.
     */
    private int spanCount = 4;
    private TextView titleTv;
    private RelativeLayout titleRl;
    private PhotoFolderPopWindow popWindow;
    private List<LocalMediaFolder> imageFolders = new ArrayList<>();
    /**
     * Reassigned on every load. The adapter gets the first empty list, and later lists reach it
     * through bindImagesData. onClick only opens the folder popup while this list is non-null and
     * non-empty.
     */
    private List<LocalPhotoChoose> photoInfos;

    public static final String IMAGE = "image";
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE};
    /**
     * The three "?" placeholders are filled in order from SELECT. The width condition drops rows
     * whose width is not above zero.
     */
    private static final String CONDITION =  "(" + MediaStore.Images.Media.MIME_TYPE + "=? or "
            + MediaStore.Images.Media.MIME_TYPE + "="
            + "? or " + MediaStore.Images.Media.MIME_TYPE + "=?)" + " AND " + MediaStore.Images.Media.WIDTH + ">0";
    private  static final String[] SELECT = new String[]{
            "image/jpeg",
            "image/png",
            "image/webp"
    };
    private static final int LOADERID = 10001;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosephoto);
        initview();
    }

    private void initview() {
        titleRl = findViewById(R.id.title_rl);
        titleIv = findViewById(R.id.title_iv);
        titleIv.setOnClickListener(this);
        titleRightTv = findViewById(R.id.title_right_tv);
        photoRecycler = findViewById(R.id.photo_recycler);
        emptyTv = findViewById(R.id.empty_tv);
        titleTv = findViewById(R.id.title_name);
        titleRightTv.setOnClickListener(this);
        titleRightTv.setSelected(false);
        titleRightTv.setEnabled(false);
        titleTv.setOnClickListener(this);

        // selectNum is the adapter's maximum pick count. If it is missing or not positive, the
        // activity finishes before the grid, loader and popup are built.
        int selectNum = getIntent().getIntExtra("selectNum", 0);
        if (selectNum <= 0) {
            finish();
            return;
        }
        initRecycler(selectNum);
        initPopWindow();
    }

    private void initRecycler(int picMaxNum) {
        photoRecycler.setHasFixedSize(true);
        photoRecycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, UIUitls.dp2px(ChoosePhotoActivity.this, 3)));
        photoRecycler.setLayoutManager(new GridLayoutManager(ChoosePhotoActivity.this, spanCount));
        ((SimpleItemAnimator) (photoRecycler.getItemAnimator())).setSupportsChangeAnimations(false);
        photoInfos = new ArrayList<>();
        adapter = new ChoosePhotoAdapter(this, photoInfos, picMaxNum, titleRightTv);
        photoRecycler.setAdapter(adapter);

        loadPhotos();
    }

    private void loadPhotos() {
        photoInfos = new ArrayList<>();
        // initLoader reuses a running loader with this id, so onLoadFinished can fire again when
        // the image data changes.
        getSupportLoaderManager().initLoader(LOADERID, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @NonNull
            @Override
            public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
                // Sorts by DATE_ADDED (projection index 3) descending, so the first row of each
                // folder is its newest image.
                return new CursorLoader(ChoosePhotoActivity.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION,
                        CONDITION,
                        SELECT, IMAGE_PROJECTION[3] + " DESC");
            }

            @Override
            public void onLoadFinished(@NonNull Loader<Cursor> loader, @Nullable Cursor data) {
                if (data != null) {
                    try {
                        // Cleared and rebuilt on every delivery, so repeated loads do not
                        // duplicate folders.
                        imageFolders.clear();
                        photoInfos = new ArrayList<>();
                        LocalMediaFolder mCameraRollFolder = new LocalMediaFolder();
                        List<LocalPhotoChoose> images = new ArrayList<>();
                        if (data.getCount() > 0) {
                            data.moveToFirst();
                            do {
                                String imagePath = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                                // Inside a do-while, continue jumps to the moveToNext() condition,
                                // so a skipped row with no path or a missing file still advances
                                // the cursor.
                                if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
                                    continue;
                                }
                                LocalPhotoChoose localPhoto = new LocalPhotoChoose(imagePath);
                                // Each kept photo is added both to its directory folder and to the
                                // camera-roll list.
                                LocalMediaFolder photoFolder = getImageFolder(imagePath, imageFolders);
                                photoFolder.getPhotos().add(localPhoto);
                                photoFolder.setImageNum(photoFolder.getImageNum() + 1);

                                images.add(localPhoto);
                                mCameraRollFolder.setImageNum(mCameraRollFolder.getImageNum() + 1);

                                photoInfos.add(localPhoto);
                            } while (data.moveToNext());
                            // The list can be empty even when the cursor had rows, if every row
                            // was skipped. In that case only the empty label is shown.
                            if (images.size() > 0) {
                                // Inserted at index 0, so imageFolders.get(0) below is always the
                                // camera roll.
                                imageFolders.add(0, mCameraRollFolder);
                                mCameraRollFolder.setFirstImagePath(images.get(0).getPath());
                                mCameraRollFolder.setName(getResources().getString(R.string.picture_camera_roll));
                                mCameraRollFolder.setPhotos(images);
                            } else {
                                emptyTv.setVisibility(View.VISIBLE);
                                return;
                            }
                            LocalMediaFolder selfFolder = imageFolders.get(0);
                            selfFolder.setChecked(true);
                            List<LocalPhotoChoose> currentImages = selfFolder.getPhotos();
                            // Both images and photoInfos receive every kept photo, so their sizes
                            // are equal here. The branch therefore runs, photoInfos becomes the
                            // camera-roll list, and the popup is bound.
                            if (currentImages.size() >= photoInfos.size()) {
                                photoInfos = currentImages;
                                popWindow.bindFolder(imageFolders);
                            }
                            adapter.bindImagesData(photoInfos);
                        } else {
                            emptyTv.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onLoaderReset(@NonNull Loader<Cursor> loader) {

            }
        });

    }

    private void initPopWindow() {
        popWindow = new PhotoFolderPopWindow(this);
        popWindow.setPictureTitleView(titleTv);
        popWindow.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv:
                finish();
                break;
            case R.id.title_name:
                // Tapping the title toggles the folder popup. It opens only once photos have
                // loaded.
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                } else {
                    if (photoInfos != null && photoInfos.size() > 0) {
                        popWindow.showAsDropDown(titleRl);
                    }
                }
                break;
            case R.id.title_right_tv:
                List<LocalPhotoChoose> selectList = adapter.getSelectList();
                List<PhotoInfo> photos = new ArrayList<>();
                if (selectList.size() > 0) {
                    for (int i = 0; i < selectList.size(); i++) {
                        PhotoInfo info = new PhotoInfo();
                        info.setOrignPath(selectList.get(i).getPath());
                        info.setPath(selectList.get(i).getPath());
                        // inJustDecodeBounds makes decodeFile read only the header dimensions
                        // without allocating pixels. For a file it cannot decode, outWidth and
                        // outHeight stay -1.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(selectList.get(i).getPath(), options);
                        int width = options.outWidth;
                        int height = options.outHeight;
                        info.setWidth(width);
                        info.setHeight(height);
                        photos.add(info);
                    }
                }

                // The bundle is sent even when nothing is selected, carrying an empty list.
                Bundle bundle = new Bundle();
                bundle.putSerializable("photoList", (Serializable) photos);
                PictureEditorManager
                        .handleToEdit(
                                this,
                                bundle,
                                105
                        )
                ;
                break;
        }


    }

    /**
     * Returns the folder of the image's parent directory, creating and adding it if missing.
     */
    private LocalMediaFolder getImageFolder(String path, List<LocalMediaFolder> imageFolders) {
        // Folders are matched by directory name only, not full path. Two directories with the same
        // name but different parents merge into the first folder created, which keeps that first
        // directory's path and first image.
        File imageFile = new File(path);
        File folderFile = imageFile.getParentFile();

        for (LocalMediaFolder folder : imageFolders) {
            if (folder.getName().equals(folderFile.getName())) {
                return folder;
            }
        }
        LocalMediaFolder newFolder = new LocalMediaFolder();
        newFolder.setName(folderFile.getName());
        newFolder.setPath(folderFile.getAbsolutePath());
        newFolder.setFirstImagePath(path);
        imageFolders.add(newFolder);
        return newFolder;

    }

    /**
     * Rebinds the grid to the chosen folder's photos. photoInfos itself is left unchanged.
     */
    @Override
    public void onItemClick(String folderName, List<LocalPhotoChoose> images) {
        titleTv.setText(folderName);
        adapter.bindImagesData(images);
        popWindow.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delegates request and result matching to PictureEditorManager, passing this activity as
        // the PictureEditorInterface that receives the outcome.
        PictureEditorManager.handleEditResult(this,requestCode,resultCode,data,this);
    }

    @Override
    public void finish(int requestCode, int resultCode, Intent data) {
        List<LocalPhotoChoose> selectList = adapter.getSelectList();
        List<PhotoInfo> choosePhotoList = (List<PhotoInfo>) data.getSerializableExtra("choosePhotoList");
        if (choosePhotoList.size() > 0) {
            // Iterator.remove allows entries to be dropped while traversing the list that
            // getSelectList returned, without a ConcurrentModificationException.
            Iterator<LocalPhotoChoose> iterator = selectList.iterator();
            while (iterator.hasNext()) {
                String orignPath = iterator.next().getPath();
                boolean isPhotoEdit = false;
                for (int i = 0; i < choosePhotoList.size(); i++) {
                    if (orignPath.equals(choosePhotoList.get(i).getOrignPath())) {
                        isPhotoEdit = true;
                        break;
                    }
                }
                if (!isPhotoEdit) {
                    iterator.remove();
                }
            }
        } else {
            selectList.clear();
        }
        // Redraws every cell so the selection marks match the trimmed list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void cancel() {

    }
}
