/*
 * Shows one user's photos in a grid with pull-to-refresh and paged load-more, and gives the
 * signed-in owner edit toggles and a way to add photos. Setting the SwipeToLoadLayout to
 * refreshing or loading-more makes it call onRefresh or onLoadMore, which fetch a page;
 * onPhotosLoaded then checks which indicator is active to choose between replacing and appending.
 * Adding a photo runs through the picker dialog, the camera or gallery, the crop screen and an
 * upload, each step returning through onActivityResult. A successful upload posts to
 * refreshHandler, which starts a fresh refresh. The photos list, the page counter and the layout's
 * two loading flags are shared by all of these steps.
 */
package com.ralreno.ymgame.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralreno.ymgame.BaseActivity;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.adapter.PhotoListAdapter;
import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.api.ApiUrls;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.dialog.PicSelectDialog;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.rsq.HeadRsq;
import com.ralreno.ymgame.rsq.PhotoListRsq;
import com.ralreno.ymgame.util.Analytics;
import com.ralreno.ymgame.util.AppUtils;
import com.ralreno.ymgame.util.LocalStore;
import com.ralreno.ymgame.util.UploadHelper;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoListActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    private GridView gridView = null;
    private PhotoListAdapter photoAdapter = null;
    /**
     * Same list instance the adapter draws from; for the owner, after each load its last entry is
     * the add placeholder.
     */
    private List<PhotoListRsq.DataBean.ListBean> photos = new ArrayList<>();
    /**
     * Highest page merged into photos: set to 1 on refresh and incremented on load-more, so
     * onLoadMore asks for the page after it.
     */
    private int page = 1;
    /**
     * Whose album is shown (0 when the "uid" extra is absent); owner features appear only when it
     * equals the session's user id.
     */
    private int userId = 0;
    private TextView editButton = null;
    private TextView finishButton = null;
    private PicSelectDialog pickerDialog = null;
    private SwipeToLoadLayout swipeLayout;
    /**
     * Folder on external storage where the camera and crop output files are created.
     */
    private File imageDir = new File(Environment.getExternalStorageDirectory(), "ralreno/images");
    /**
     * Set when the camera is launched and read back when its result (code 3) arrives.
     */
    private File cameraFile = null;
    /**
     * Set by startCrop and uploaded when the crop result (code 2) arrives.
     */
    private File cropFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        Intent intent = getIntent();
        userId = intent.getIntExtra("uid", 0);
        initViews();
        // Turning the refresh indicator on makes the layout call onRefresh, which performs the
        // first load.
        swipeLayout.setRefreshing(true);
    }

    /**
     * For the owner, edit shows only if real photos exist and finish stays hidden, then a
     * placeholder is appended; e.g. 3 photos become 4 entries. onPhotosLoaded removes exactly one
     * trailing item before appending, so this must run once after every merge.
     */
    private void updateAddButton() {
        if (userId == UserSession.getInstance().getUserId()) {
            if (photos.size() == 0) {
                editButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.VISIBLE);
                finishButton.setVisibility(View.GONE);
            }
            PhotoListRsq.DataBean.ListBean addBean = new PhotoListRsq.DataBean.ListBean();
            addBean.setAddBtn(true);
            photos.add(addBean);
        } else {
            editButton.setVisibility(View.GONE);
            finishButton.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        editButton = (TextView) findViewById(R.id.edit_btn);
        finishButton = (TextView) findViewById(R.id.finish_btn);
        Button backButton = (Button) findViewById(R.id.back_btn);
        gridView = (GridView) findViewById(R.id.swipe_target);
        // The grid updates by mutating this shared list and calling notifyDataSetChanged;
        // assigning a new list to photos would leave the adapter on the old one.
        photoAdapter = new PhotoListAdapter(this, photos);
        gridView.setAdapter(photoAdapter);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Load-more is requested only once scrolling has stopped with the last item
                    // visible, and only when the ViewCompat.canScrollVertically check also fails.
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && !ViewCompat.canScrollVertically(view, 1)) {
                        swipeLayout.setLoadingMore(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The grid position is used directly as the list index because the adapter is built on
        // this same list.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(PhotoListActivity.this, PhotoDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                // The whole list, including the owner's placeholder, goes to the detail screen as
                // one Serializable extra.
                bundle.putSerializable("list", (Serializable) photos);
                i.putExtras(bundle);
                PhotoListActivity.this.startActivity(i);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoListActivity.this.finish();
            }
        });

        // Edit mode flags every entry, the placeholder included, and the finish button below
        // clears the flags again.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);
                for (int i = 0; i < photos.size(); i++) {
                    photos.get(i).setShowDeleteBtn(true);
                }
                photoAdapter.notifyDataSetChanged();
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editButton.setVisibility(View.VISIBLE);
                finishButton.setVisibility(View.GONE);
                for (int i = 0; i < photos.size(); i++) {
                    photos.get(i).setShowDeleteBtn(false);
                }
                photoAdapter.notifyDataSetChanged();
            }
        });

        // The placeholder's click reaches this activity through the adapter's listener and opens
        // the source picker.
        photoAdapter.setActionListener(new PhotoListAdapter.PhotoActionListener() {
            @Override
            public void onAddClick() {
                showPickerDialog();
            }
        });
    }

    // Request codes: 1 = picked from gallery, 2 = cropped, 3 = taken with camera
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or crop is filtered by the null data checks, a cancelled camera by
        // its resultCode.
        switch (requestCode) {
            // The gallery returns a content Uri in data, which goes straight to the crop screen.
            case 1:
                if (data != null) {
                    startCrop(data.getData());
                }
                break;
            // The crop output was written to cropFile through EXTRA_OUTPUT with return-data off,
            // so the file is uploaded, not anything in data.
            case 2:
                if (data != null) {
                    uploadPhoto(cropFile);
                }
                break;
            // The camera wrote into cameraFile, so the Uri is rebuilt from that file rather than
            // read from data.
            case 3:
                if (resultCode == RESULT_OK) {
                    startCrop(Uri.fromFile(cameraFile));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the system crop activity for a 9:16 JPEG scaled to 720x1280, saved to a new file in
     * imageDir; each call replaces cropFile, and the result returns with code 2.
     */
    private void startCrop(Uri uri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 9);
        cropIntent.putExtra("aspectY", 16);
        cropIntent.putExtra("outputX", 720);
        cropIntent.putExtra("outputY", 1280);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("scaleUpIfNeeded", true);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra("noFaceDetection", true);
        String fileName = LocalStore.createImageFileName();
        cropFile = new File(imageDir, fileName);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        this.startActivityForResult(cropIntent, 2);
    }

    /**
     * Sends the file as a multipart "file" part with the session token, behind a loading dialog. A
     * network failure shows a toast, dismisses the dialog and reports "fail". A reply whose status
     * is "success" triggers a reload and reports "success"; an empty or any other status shows the
     * same toast and reports "fail".
     */
    private void uploadPhoto(File imageFile) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserSession.getInstance().getToken());
        ArrayList<String> files = new ArrayList<>();
        files.add(imageFile.getPath());
        getLoadingDialog().showWithMessage("上传中...");
        UploadHelper.uploadFiles(ApiUrls.photoAdd, "file", UploadHelper.imageType, params, files, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // OkHttp runs this callback off the main thread, so the toast and dialog work are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showToast(PhotoListActivity.this, "上传照片时发生错误");
                        getLoadingDialog().dismiss();
                        HashMap<String, String> data = new HashMap<>();
                        data.put("state", "fail");
                        Analytics.reportEventWithParams(PhotoListActivity.this, "add_photo", data);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                getLoadingDialog().dismiss();
                // The body is read once as a string and parsed as HeadRsq, of which only the
                // status is checked.
                HeadRsq headRsq = new Gson().fromJson(response.body().string(), HeadRsq.class);
                if (!AppUtils.isEmpty(headRsq.getStatus())) {
                    if (headRsq.getStatus().equals("success")) {
                        // Going through refreshHandler moves the refresh start onto the thread
                        // that created the handler, the main thread.
                        refreshHandler.sendEmptyMessage(0);
                        HashMap<String, String> data = new HashMap<>();
                        data.put("state", "success");
                        Analytics.reportEventWithParams(PhotoListActivity.this, "add_photo", data);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showToast(PhotoListActivity.this, "上传照片时发生错误");
                            }
                        });
                        HashMap<String, String> data = new HashMap<>();
                        data.put("state", "fail");
                        Analytics.reportEventWithParams(PhotoListActivity.this, "add_photo", data);
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showToast(PhotoListActivity.this, "上传照片时发生错误");
                        }
                    });
                    HashMap<String, String> data = new HashMap<>();
                    data.put("state", "fail");
                    Analytics.reportEventWithParams(PhotoListActivity.this, "add_photo", data);
                }
            }
        });
    }

    /**
     * The dialog is built on first use and reused. Its listener starts the camera with an output
     * file (code 3) or a gallery pick (code 1).
     */
    private void showPickerDialog() {
        if (pickerDialog == null) {
            pickerDialog = new PicSelectDialog(this);
            pickerDialog.setListener(new PicSelectDialog.PhotoSourceListener() {
                @Override
                public void onSourceSelected(int itemId) {
                    if (itemId == R.id.btn_take_photo) {
                        try {
                            String fileName = LocalStore.createImageFileName();
                            cameraFile = new File(imageDir, fileName);
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                            startActivityForResult(cameraIntent, 3);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showToast(PhotoListActivity.this, "请在应用管理设置相机权限");
                        }
                    } else if (itemId == R.id.btn_pick_photo) {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 1);
                    }
                }
            });
        }
        pickerDialog.show();
    }

    /**
     * The page parameter shadows the field, which is left unchanged here; onPhotosLoaded advances
     * it once the data arrives.
     */
    private void loadPhotos(int page) {
        ApiRequests.fetchPhotoList(this, UserSession.getInstance().getToken(), userId, page, new ResponseCallbacks.PhotoListCallback() {
            @Override
            public void onSuccess(PhotoListRsq rsp) {
                List<PhotoListRsq.DataBean.ListBean> list = rsp.getData().getList();
                onPhotosLoaded(list);
            }

            @Override
            public void onError(String msg) {
                // whichever load failed, its indicator is cleared so the next one can start
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
                AppUtils.showToast(PhotoListActivity.this, "获取相册失败");
            }
        });
    }

    /**
     * Replaces or appends depending on which indicator is on. Example for the owner: 20 photos
     * plus the placeholder make 21; a load-more that returns 20 removes the placeholder (20),
     * appends (40), re-adds it (41) and sets page to 2.
     */
    private void onPhotosLoaded(List<PhotoListRsq.DataBean.ListBean> list) {
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
            // A refresh always fetches page 1, so the counter restarts from there.
            page = 1;
            photos.clear();
            photos.addAll(list);
        }
        if (swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
            page += 1;
            // Only the owner's list ends with the "add" placeholder
            if (userId == UserSession.getInstance().getUserId()) {
                photos.remove(photos.size() - 1);
            }
            photos.addAll(list);
        }
        updateAddButton();
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        loadPhotos(page + 1);
    }

    @Override
    public void onRefresh() {
        loadPhotos(1);
    }

    /**
     * Every message sent here turns refreshing on, which makes the layout call onRefresh and
     * reload page 1.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            swipeLayout.setRefreshing(true);
        }
    };
}
