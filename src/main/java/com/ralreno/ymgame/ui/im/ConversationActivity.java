/*
 * Hosts an IM conversation screen. It shows a title taken from a static field and listens on
 * EventBus for a VIP prompt event. It sets a shared flag that stays false while the screen is
 * open. It installs a RongIM behavior listener that opens a user's profile page when their avatar
 * is tapped. Each time the screen resumes, it re-reads the account balances and VIP status into
 * the UserSession singleton. Registering on EventBus in onCreate is paired with unregistering in
 * onDestroy.
 */
package com.ralreno.ymgame.ui.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreno.ymgame.BaseActivity;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.dialog.TipDialog;
import com.ralreno.ymgame.model.Flags;
import com.ralreno.ymgame.model.Placeholder;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.util.DebugLog;
import com.ralreno.ymgame.util.WebViewLauncher;
import com.ralreno.ymgame.rsq.AccountRsq;
import com.ralreno.ymgame.ui.UserPageActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConversationActivity extends BaseActivity {

    /**
     * Static and shared across instances. Callers set it before starting the activity, and
     * onCreate reads it once, so later changes do not affect an open screen.
     */
    public static String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        // Paired with unregister in onDestroy. Without the unregister, EventBus would keep a
        // reference to the destroyed activity and keep delivering events to it.
        EventBus.getDefault().register(this);

        // Flags.conversationClosed stays false while this activity is alive and is set back to
        // true in onDestroy.
        Flags.conversationClosed = false;

        Button btnBack = (Button) findViewById(R.id.back_btn);
        TextView textViewTitle = (TextView) this.findViewById(R.id.title_text);
        textViewTitle.setText(title);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This is a static setter on RongIM, so the listener applies to the whole IM kit, not just
        // this instance. It is set again on every onCreate. Every method returns false, so the
        // kit's default handling still runs after this code.
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            /**
             * 当点击用户头像后执行。
             *
             * @param context          上下文。
             * @param conversationType 会话类型。
             * @param userInfo         被点击的用户的信息。
             * @return 如果用户自己处理了点击后的逻辑处理，则返回 true，否则返回 false，false 走融云默认处理方式。
             */
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                // Integer.parseInt throws NumberFormatException if the IM user id is not numeric.
                // The profile opens only for users other than the signed-in one, and never for id
                // 100. The method still returns false, so the default avatar handling runs as
                // well.
                int userID = Integer.parseInt(userInfo.getUserId());
                if(UserSession.getInstance().getUserId() != userID && userID != 100){
                    context.startActivity(new Intent(context, UserPageActivity.class).putExtra("uid", userID));
                }
                return false;
            }

            /**
             * 当长按用户头像后执行。
             *
             * @param context          上下文。
             * @param conversationType 会话类型。
             * @param userInfo         被长按的用户的信息。
             * @return 如果用户自己处理了长按后的逻辑处理，则返回 true，否则返回 false，false 走融云默认处理方式。
             */
            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                return false;
            }

            /**
             * 点击消息后执行。
             *
             * @param context  上下文。
             * @param view     触发点击的 View。
             * @param message  被点击的消息的实体信息。
             * @return 如果用户自己处理了点击后的逻辑处理，则返回 true，否则返回 false，false 走融云默认处理方式。
             */
            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                return false;
            }

            /**
             * 长按消息气泡后执行。
             *
             * @param context  上下文。
             * @param view     触发点击的 View。
             * @param message  被点击的消息的实体信息。
             * @return 如果用户自己处理了长按后的逻辑处理，则返回 true，否则返回 false，false 走融云默认处理方式。
             */
            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }

            /**
             * 当点击链接消息时执行。
             *
             * @param s        被点击的链接。
             * @param context     上下文。
             * @return 如果用户自己处理了点击后的逻辑处理，则返回 true，否则返回 false，false 走融云默认处理方式。
             */
            @Override
            public boolean onMessageLinkClick(Context context, String s) {
                return false;
            }
        });
    }


    /**
     * 收到事件后弹出成为VIP的提示框
     */
    @Subscribe
    public void onEventMainThread(Placeholder event) {

        // With no threadMode on @Subscribe, EventBus delivers on the posting thread; the method
        // name does not change that. Any Placeholder event posted while this activity is
        // registered shows the dialog.
        TipDialog dialog = new TipDialog(this);
        dialog.setMessage("VIP无限畅聊，马上成为VIP");
        dialog.setMode(0);
        dialog.setCancelText("继续单身");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOkText("成为VIP");
        // Only the confirm button gets a listener, and it opens the VIP page with this activity as
        // the context.
        dialog.setOkListener(new TipDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                WebViewLauncher.openVipPage(ConversationActivity.this);
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Setting conversationClosed back to true here matches the false set in onCreate, so the
        // flag follows the activity's lifetime.
        super.onDestroy();
        DebugLog.log("ConversationActivity onDestroy");
        EventBus.getDefault().unregister(this);
        Flags.conversationClosed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only when the activity is created.
        refreshAccount();
    }

    private void refreshAccount() {
        // On success, five account values are copied into the session singleton. Errors are
        // ignored, so the earlier session values stay in place.
        ApiRequests.fetchAccount(this, UserSession.getInstance().getToken(), new ResponseCallbacks.AccountCallback() {
            @Override
            public void onSuccess(AccountRsq rsq) {
                DebugLog.log("getAccount");
                UserSession.getInstance().setCharms(rsq.getData().getCharms());
                UserSession.getInstance().setRichs(rsq.getData().getRichs());
                UserSession.getInstance().setDiamonds(rsq.getData().getDiamonds());
                UserSession.getInstance().setWorths(rsq.getData().getWorths());
                UserSession.getInstance().setVip(rsq.getData().isVip());
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
}
