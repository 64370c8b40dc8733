/*
 * Builds the account page: it shows cached session values at once, then fetches the account
 * figures and the visit count from the server. Each id in ROWS shares one click listener that
 * routes by view id to another screen, a web page or logout. onSelected refetches the account,
 * writes it into UserSession and redraws from there, so showAccount only ever reads the session.
 * Logout clears the stored password and IM token only after the server accepts it.
 */
package com.ralreno.ymgame.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.rsq.AccountRsq;
import com.ralreno.ymgame.rsq.LogoutRsq;
import com.ralreno.ymgame.rsq.VisitCountRsq;
import com.ralreno.ymgame.util.AppUtils;
import com.ralreno.ymgame.util.LocalStore;
import com.ralreno.ymgame.util.WebViewLauncher;
import com.ralreno.ymgame.view.AvatarTransform;

// 我的页
public class MyFragment extends Fragment {

    /**
     * Each id gets the shared listener in onActivityCreated, so each must exist in fragment_my and
     * needs a matching case in the switch to do anything.
     */
    private static final int[] ROWS = {R.id.album_row, R.id.detail_row, R.id.visitor_row, R.id.vip_row,
            R.id.diamond_row, R.id.password_row, R.id.about_row, R.id.logout_btn};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View.OnClickListener rowListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the screen opened uses the session's current id.
                int uid = UserSession.getInstance().getUserId();
                switch (v.getId()) {
                    case R.id.album_row:
                        startActivity(new Intent(getActivity(), PhotoListActivity.class).putExtra("uid", uid));
                        break;
                    case R.id.detail_row:
                        startActivity(new Intent(getActivity(), UserDetailActivity.class).putExtra("uid", uid));
                        break;
                    case R.id.visitor_row:
                        startActivity(new Intent(getActivity(), WhoSeeMeActivity.class));
                        break;
                    case R.id.vip_row:
                        // These two rows go through WebViewLauncher instead of startActivity.
                        WebViewLauncher.openVipPage(getActivity());
                        break;
                    case R.id.diamond_row:
                        WebViewLauncher.openDiamondPage(getActivity());
                        break;
                    case R.id.password_row:
                        startActivity(new Intent(getActivity(), PasswordModifyActivity.class));
                        break;
                    case R.id.about_row:
                        startActivity(new Intent(getActivity(), AboutActivity.class));
                        break;
                    case R.id.logout_btn:
                        logout();
                        break;
                }
            }
        };
        for (int id : ROWS) {
            getView().findViewById(id).setOnClickListener(rowListener);
        }
        // Draws from cached session values without any request; only onSelected fetches fresh
        // ones.
        showAccount();
        loadVisitCount();
    }

    private void showAccount() {
        UserSession session = UserSession.getInstance();
        ((TextView) getView().findViewById(R.id.nick_tv)).setText(session.getNick());
        ((TextView) getView().findViewById(R.id.id_tv)).setText("ID：" + session.getUserId());
        ((TextView) getView().findViewById(R.id.diamond_tv)).setText("钻石：" + session.getDiamonds());
        // GONE rather than INVISIBLE, so the badge takes no space when the account is not VIP.
        getView().findViewById(R.id.vip_tv).setVisibility(session.isVip() ? View.VISIBLE : View.GONE);
        // With no head picture the avatar view keeps what the layout gives it; otherwise Glide
        // caches the image on disk, applies AvatarTransform, and shows the default avatar while
        // loading or on failure.
        if (!AppUtils.isEmpty(session.getHeadPic())) {
            Glide.with(getActivity()).load(session.getHeadPic()).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new AvatarTransform(getActivity()))
                    .placeholder(R.mipmap.avatar_default).error(R.mipmap.avatar_default).into((ImageView) getView().findViewById(R.id.avatar_iv));
        }
    }

    public void onSelected() {
        // Errors are ignored, so a failed fetch leaves the old session values on screen.
        ApiRequests.fetchAccount(getActivity(), UserSession.getInstance().getToken(), new ResponseCallbacks.AccountCallback() {
            @Override
            public void onSuccess(AccountRsq rsq) {
                // Written to the session first because showAccount reads nothing else.
                UserSession.getInstance().setCharms(rsq.getData().getCharms());
                UserSession.getInstance().setRichs(rsq.getData().getRichs());
                UserSession.getInstance().setDiamonds(rsq.getData().getDiamonds());
                UserSession.getInstance().setWorths(rsq.getData().getWorths());
                UserSession.getInstance().setVip(rsq.getData().isVip());
                showAccount();
            }

            @Override
            public void onError(String msg) {
            }
        });
        // Runs alongside the account fetch; the two replies can arrive in either order, since each
        // one updates only its own views.
        loadVisitCount();
    }

    private void loadVisitCount() {
        ApiRequests.fetchVisitCount(getActivity(), UserSession.getInstance().getToken(), new ResponseCallbacks.VisitCountCallback() {
            // The int is turned into text with + ""; handing the int itself to setText would make
            // Android look it up as a string resource id.
            @Override
            public void onSuccess(VisitCountRsq rsq) {
                ((TextView) getView().findViewById(R.id.visit_count_tv)).setText(rsq.getData() + "");
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    private void logout() {
        // Local account data is cleared only in onSuccess; on error the user stays logged in and
        // sees the message.
        ApiRequests.logout(getActivity(), UserSession.getInstance().getToken(), new ResponseCallbacks.LogoutCallback() {
            @Override
            public void onSuccess(LogoutRsq rsq) {
                // The uid stays for the login form; the empty password stops the next auto login,
                // the empty IM token makes the next login fetch its own.
                LocalStore.saveAccount(getActivity(), "" + UserSession.getInstance().getUserId(), "");
                LocalStore.saveImToken(getActivity(), "");
                // LoginActivity is started and the host activity finished, so Back does not return
                // to the logged-out page.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }

            @Override
            public void onError(String msg) {
                AppUtils.showToast(getActivity(), msg);
            }
        });
    }
}
