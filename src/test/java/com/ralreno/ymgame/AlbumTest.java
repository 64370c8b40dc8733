/*
 * Robolectric tests of PhotoListActivity and PhotoDetailActivity against the local backend. They
 * cover paging an album, the add cell that ends only the owner's grid, opening the pager at a
 * tapped photo, edit mode and deletion, pull-to-refresh and its failure, and adding a photo
 * through the pick and crop flow. Helpers open an album for a uid and wait for the grid adapter to
 * reach an expected count. They read items and freshly built cell views from that adapter and
 * trigger the swipe layout's load-more.
 */
package com.ralreno.ymgame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.rsq.PhotoListRsq;
import com.ralreno.ymgame.ui.PhotoDetailActivity;
import com.ralreno.ymgame.ui.PhotoListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's album, paged; one's own with the add cell, upload, edit mode and delete. */
public class AlbumTest extends AppTest {

    /**
     * The count includes the add cell when there is one, e.g. 11 for ten photos plus the add cell.
     */
    private PhotoListActivity album(int uid, int count) {
        PhotoListActivity album = Robolectric.buildActivity(PhotoListActivity.class,
                new Intent(app, PhotoListActivity.class).putExtra("uid", uid)).setup().get();
        await(() -> grid(album).getAdapter().getCount() == count);
        return album;
    }

    private static GridView grid(PhotoListActivity album) {
        return (GridView) album.findViewById(R.id.swipe_target);
    }

    private static PhotoListRsq.DataBean.ListBean photo(PhotoListActivity album, int i) {
        return (PhotoListRsq.DataBean.ListBean) grid(album).getAdapter().getItem(i);
    }

    private static View cell(PhotoListActivity album, int i, int id) {
        // Builds a fresh view for position i from the adapter rather than a laid-out child, so it
        // reflects the adapter's current state, such as edit mode.
        return grid(album).getAdapter().getView(i, null, grid(album)).findViewById(id);
    }

    /**
     * Starts load-more as a scroll to the end would, then waits for the new total.
     */
    private static void loadMore(PhotoListActivity album, int count) {
        ((SwipeToLoadLayout) album.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        await(() -> grid(album).getAdapter().getCount() == count);
    }

    /**
     * A child with a tag counts as a loaded page.
     */
    private static long loaded(ViewPager pager) {
        long n = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            n += pager.getChildAt(i).getTag() != null ? 1 : 0;
        }
        return n;
    }

    @Test
    public void ownAlbumPagesOpensPhotosAndDeletesInEditMode() {
        loginAs(1001);
        PhotoListActivity album = album(1001, 11);
        // The first page holds ten photos with the add cell last; after load-more it holds 12
        // photos, with the add cell moved to position 12.
        assertTrue(photo(album, 10).isAddBtn());
        loadMore(album, 13);
        assertFalse(photo(album, 11).isAddBtn());
        assertTrue(photo(album, 12).isAddBtn());

        // Tapping position 3 must open the detail pager at item 3 with only that page loaded;
        // moving to item 4 loads one more.
        grid(album).performItemClick(null, 3, 3);
        ViewPager pager = (ViewPager) next(PhotoDetailActivity.class).findViewById(R.id.view_pager);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(1, loaded(pager));
        pager.setCurrentItem(4);
        assertEquals(2, loaded(pager));

        // Delete buttons stay hidden until edit mode starts.
        assertEquals(View.GONE, cell(album, 0, R.id.delete_btn).getVisibility());
        album.findViewById(R.id.edit_btn).performClick();
        assertEquals(View.VISIBLE, album.findViewById(R.id.finish_btn).getVisibility());
        View delete = cell(album, 0, R.id.delete_btn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Deleting the first photo takes 13 cells to 12, and photo id 2 moves to the front.
        delete.performClick();
        await(() -> grid(album).getAdapter().getCount() == 12);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, photo(album, 0).getPhotoId());

        SwipeToLoadLayout swipe = (SwipeToLoadLayout) album.findViewById(R.id.swipeToLoadLayout);
        // A refresh reloads only the first page, so the count falls back to ten photos plus the
        // add cell, still starting with id 2.
        swipe.setRefreshing(true);
        await(() -> grid(album).getAdapter().getCount() == 11);
        assertEquals(2, photo(album, 0).getPhotoId());
        // a failed reload clears its spinner, so the next one can start
        server.stop();
        swipe.setRefreshing(true);
        await(() -> "获取相册失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void addCellOnlyInOwnAlbum() {
        loginAs(1002);
        // Another user's album shows ten photos with no add cell and no edit button; its second
        // page brings the count to 12 with a photo last.
        PhotoListActivity others = album(1001, 10);
        assertEquals(View.GONE, others.findViewById(R.id.edit_btn).getVisibility());
        loadMore(others, 12);
        assertFalse(photo(others, 11).isAddBtn());

        // The owner's album of two photos ends with the add cell, and the edit button is shown.
        PhotoListActivity own = album(1002, 3);
        assertTrue(photo(own, 2).isAddBtn());
        assertEquals(View.VISIBLE, own.findViewById(R.id.edit_btn).getVisibility());
    }

    @Test
    public void addingAPhotoUploadsTheCroppedImageAndReloads() throws Exception {
        loginAs(1004);
        PhotoListActivity album = album(1004, 1);
        // With only the add cell and no photos, the edit button is hidden.
        assertEquals(View.GONE, album.findViewById(R.id.edit_btn).getVisibility());
        ShadowActivity shadow = shadowOf(album);

        // a cancelled camera starts no crop
        cell(album, 0, R.id.add_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadow.peekNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadow.receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // The cancel started nothing more: the next started result is still the camera intent.
        assertSame(camera, shadow.getNextStartedActivityForResult());

        // from the gallery (the camera can't start here: Robolectric has no media provider for its file URI)
        cell(album, 0, R.id.add_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Any content URI works as the picked image; the crop intent must carry it as its data.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
        // The crop output URI is a file path; writing a 9x16 JPEG there gives the upload real
        // bytes to send.
        File file = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(9, 16, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // a refused upload (the session expired) toasts and keeps the album
        String token = UserSession.getInstance().getToken();
        UserSession.getInstance().setToken("expired");
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        await(() -> "上传照片时发生错误".equals(ShadowToast.getTextOfLatestToast()));
        // The failed upload leaves the album as it was, with only the add cell.
        assertEquals(1, grid(album).getAdapter().getCount());

        // With the token restored, the same crop result uploads; the grid then holds the new photo
        // before the add cell, and edit mode is offered.
        UserSession.getInstance().setToken(token);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        await(() -> grid(album).getAdapter().getCount() == 2);
        assertTrue(photo(album, 1).isAddBtn());
        assertEquals(View.VISIBLE, album.findViewById(R.id.edit_btn).getVisibility());
        // The served image must equal the written file byte for byte.
        try (InputStream served = new URL(photo(album, 0).getImgUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), served.readAllBytes());
        }
    }
}
