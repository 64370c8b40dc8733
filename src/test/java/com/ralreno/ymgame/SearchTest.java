/*
 * Tests FilterUserActivity and SearchResultActivity against the test backend. Helpers pick values
 * and ranges on the filter, confirm it, and read result nicknames from the adapter's items. A
 * non-VIP account gets only the basic fields and a no-match toast on empty results. A VIP account
 * can also filter on the advanced fields. Results page by 10, and a refresh returns to the first
 * page.
 */
package com.ralreno.ymgame;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralreno.ymgame.rsq.CityRsq;
import com.ralreno.ymgame.ui.FilterUserActivity;
import com.ralreno.ymgame.ui.SearchResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The search filter, its VIP-only fields, and the paged results. */
public class SearchTest extends AppTest {

    private FilterUserActivity openFilter(int uid) {
        // Login comes first so the filter screen is built for that account.
        loginAs(uid);
        return Robolectric.buildActivity(FilterUserActivity.class).setup().get();
    }

    private static void range(FilterUserActivity filter, int row, int from, int to) {
        filter.findViewById(row).performClick();
        // The range dialog opened by the tap is taken as the latest dialog shown.
        Dialog range = ShadowDialog.getLatestDialog();
        ((NumberPicker) range.findViewById(R.id.min_picker)).setValue(from);
        ((NumberPicker) range.findViewById(R.id.max_picker)).setValue(to);
        // NumberPicker.setValue clamps to the picker's bounds, so a value outside them would be
        // changed silently before confirm.
        range.findViewById(R.id.confirm_btn).performClick();
    }

    /** Confirms the filter and returns the results once their first answer came (a toast or rows). */
    private SearchResultActivity search(FilterUserActivity filter) {
        // Resetting first makes the toast half of the await below match only a toast from this
        // search.
        ShadowToast.reset();
        filter.findViewById(R.id.confirm_btn).performClick();
        SearchResultActivity results = next(SearchResultActivity.class);
        // The wait ends on rows or on a toast, so searches with no match also return.
        await(() -> list(results).getAdapter().getCount() > 0 || ShadowToast.getLatestToast() != null);
        return results;
    }

    private static ListView list(SearchResultActivity results) {
        return (ListView) results.findViewById(R.id.swipe_target);
    }

    private static List<String> nicks(SearchResultActivity results) {
        ListView list = list(results);
        List<String> nicks = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items are the response's list beans, so nicknames are read from data rather
            // than from row views.
            nicks.add(((CityRsq.DataBean.ListBean) list.getAdapter().getItem(i)).getNick());
        }
        return nicks;
    }

    @Test
    public void basicFilterFindsMatchesAndNoMatchToasts() throws Exception {
        FilterUserActivity filter = openFilter(1002);
        pick(filter, R.id.sex_btn, "女");
        range(filter, R.id.age_btn, 22, 30);
        range(filter, R.id.height_btn, 150, 164);
        pick(filter, R.id.study_btn, "本科");
        assertEquals("22-30", ((TextView) filter.findViewById(R.id.age_tv)).getText().toString());
        // 萌萌 is 21, 晓晓 165 cm
        assertEquals(Arrays.asList("小雨"), nicks(search(filter)));

        // not a VIP: the salary row opens nothing
        Dialog before = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.earning_btn).performClick();
        // assertSame shows the tap created no new dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(" 开通VIP，即可设置以下高级查找条件", ((TextView) filter.findViewById(R.id.vip_tip)).getText().toString());

        pick(filter, R.id.study_btn, "博士");
        assertEquals(0, list(search(filter)).getAdapter().getCount());
        assertEquals("没有找到匹配结果", ShadowToast.getTextOfLatestToast());
        // a server that sends no list at all
        answerAll("{\"status\":\"success\",\"data\":{}}");
        // An empty data object must be treated as no results, with the same toast.
        assertEquals(0, list(search(filter)).getAdapter().getCount());
        assertEquals("没有找到匹配结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipFieldsNarrowTheSearch() {
        // VIP is set before the filter opens, so the advanced section is enabled from the start.
        server.setVip(1002, true);
        FilterUserActivity filter = openFilter(1002);
        assertEquals("高级筛选", ((TextView) filter.findViewById(R.id.vip_tip)).getText().toString());
        pick(filter, R.id.earning_btn, "8000-12000");
        pick(filter, R.id.feeling_btn, "单身");
        assertEquals(Arrays.asList("晓晓", "浩然"), nicks(search(filter)));
        pick(filter, R.id.sex_look_btn, "开放");
        pick(filter, R.id.hobby_btn, "电影");
        // a man chooses among the women's parts
        pick(filter, R.id.part_btn, "锁骨");
        assertEquals(Arrays.asList("晓晓"), nicks(search(filter)));
    }

    @Test
    public void resultsPageAndRefreshStartsOver() {
        SearchResultActivity results = search(openFilter(1002));
        ListView list = list(results);
        assertEquals(10, list.getAdapter().getCount());
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) results.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        // Page 2 holds one more user, taking the list from 10 rows to 11.
        await(() -> list.getAdapter().getCount() == 11);
        assertEquals("阿强", nicks(results).get(10));
        // The refresh drops page 2 and shows the first 10 rows again.
        swipe.setRefreshing(true);
        await(() -> !swipe.isRefreshing());
        assertEquals(10, list.getAdapter().getCount());
    }
}
