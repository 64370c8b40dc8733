/*
 * Hosts the five-tab main screen and starts the signed-in session's background work. onCreate
 * links a RadioGroup to a ViewPager of five fragments, so the checked tab and the shown page
 * follow each other both ways. It then sends separate requests for account figures, system
 * parameters and sign-in status, and connects to Rong IM with a cached or freshly fetched token.
 * Once connected, a Handler registers the IM send and receive listeners: the sender blocks non-VIP
 * sends and copies sent text messages to the app server, and the receiver shows an unread badge.
 * All requests read the token held in the UserSession singleton.
 */
package com.ralreno.ymgame;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralreno.ymgame.adapter.FragmentListAdapter;
import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.api.ResponseCallbacks;
import com.ralreno.ymgame.dialog.SignDialog;
import com.ralreno.ymgame.model.AppConfig;
import com.ralreno.ymgame.model.Flags;
import com.ralreno.ymgame.model.Placeholder;
import com.ralreno.ymgame.model.SysParamManager;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.rsq.AccountRsq;
import com.ralreno.ymgame.rsq.CheckSignRsq;
import com.ralreno.ymgame.rsq.ImSendRsq;
import com.ralreno.ymgame.rsq.RongTokenRsq;
import com.ralreno.ymgame.rsq.SignAddRsq;
import com.ralreno.ymgame.rsq.SysParamRsq;
import com.ralreno.ymgame.ui.CityFragment;
import com.ralreno.ymgame.ui.FateFragment;
import com.ralreno.ymgame.ui.MsgFragment;
import com.ralreno.ymgame.ui.MyFragment;
import com.ralreno.ymgame.ui.RankFragment2;
import com.ralreno.ymgame.util.Analytics;
import com.ralreno.ymgame.util.AppUtils;
import com.ralreno.ymgame.util.DebugLog;
import com.ralreno.ymgame.util.LocalStore;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {

    private RadioGroup tabGroup=null;
    private ViewPager viewPager=null;
    /**
     * Pages in pager order: index 0 fate, 1 rank, 2 msg, 3 city, 4 my. selectTab, onTabChecked and
     * onPageSelected all depend on this order.
     */
    private List<Fragment> fragments=new ArrayList<Fragment>();
    private RadioButton fateTab=null;
    private RadioButton rankTab=null;
    private RadioButton msgTab=null;
    private RadioButton cityTab=null;
    private RadioButton myTab=null;

    /**
     * These pages are kept as fields, unlike the fate page, so onPageSelected can notify them when
     * they are shown.
     */
    private CityFragment cityFragment=null;
    private RankFragment2 rankFragment=null;
    private MsgFragment msgFragment=null;
    private MyFragment myFragment=null;
    /**
     * Unread-message badge on the msg tab; MessageReceiver shows it, and choosing the msg tab or
     * page hides it.
     */
    private TextView msgCountView=null;

    /**
     * Time in ms of the last back press that only showed the exit toast; 0 means there has been
     * none yet.
     */
    private long lastBackTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registration needs the @Subscribe method below; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // Views are looked up first, because MessageReceiver and the tab methods later use msgTab
        // and msgCountView.
        initViews();
        createImageDir();
        loadAccount();
        loadSysParam();
        checkSignStatus();
        // A cached IM token skips the server round trip. An empty one, either never stored or
        // cleared by onTokenIncorrect, goes through fetchRongToken, which saves the new token and
        // then connects.
        if(!(AppUtils.isEmpty(LocalStore.getImToken(MainActivity.this)))){
            String token=LocalStore.getImToken(MainActivity.this);
            UserSession.getInstance().setImToken(token);
            connectRongIm();
        }else{
            fetchRongToken();
        }
    }
    /**
     * Failures are only logged, so SysParamManager keeps whatever parameters it held before.
     */
    private void loadSysParam(){
        ApiRequests.fetchSysParam(this, UserSession.getInstance().getToken(), new ResponseCallbacks.SysParamCallback() {
            @Override
            public void onSuccess(SysParamRsq rsq) {
                DebugLog.log("getSysParam success");
                SysParamManager.getInstance().setSysParams(rsq);
            }

            @Override
            public void onError(String msg) {
                DebugLog.log("getSysParam err");
            }
        });
    }
    /**
     * Only an explicit false result opens the sign dialog; a request error shows nothing.
     */
    private void checkSignStatus(){
        String deviceId= AppUtils.getDeviceId(this);
        ApiRequests.checkSign(this, UserSession.getInstance().getToken(),deviceId,new ResponseCallbacks.CheckSignCallback() {
            @Override
            public void onSuccess(CheckSignRsq rsq) {
                DebugLog.log("check sign:"+rsq.isData());
                if(!rsq.isData()){
                    showSignDialog();
                }
            }

            @Override
            public void onError(String msg) {
                DebugLog.log("check sign fail");
            }
        });
    }
    private void showSignDialog(){
        SignDialog dlg=new SignDialog(this);
        dlg.setListener(new SignDialog.SignListener() {
            @Override
            public void onSign() {
                signIn();
            }
        });
        dlg.show();
    }
    /**
     * Credits the reward locally after the server confirms. For example, 100 diamonds with
     * AppConfig.signDiamond 5 becomes 105; a false result or an error leaves the balance
     * unchanged.
     */
    private void signIn(){
        ApiRequests.addSign(this, UserSession.getInstance().getToken(), new ResponseCallbacks.SignAddCallback() {
            @Override
            public void onSuccess(SignAddRsq rsq) {
                if(rsq.isData()){
                    DebugLog.log("sign add success");
                    int diamond= UserSession.getInstance().getDiamonds();
                    diamond+= AppConfig.signDiamond;
                    UserSession.getInstance().setDiamonds(diamond);
                }
            }

            @Override
            public void onError(String msg) {
                DebugLog.log("sign add fail");
            }
        });
    }
    /**
     * On success the token is both persisted and put in the session before connecting, because
     * connectRongIm reads it from the session. On failure the server's message is shown and IM
     * stays unconnected.
     */
    private void fetchRongToken() {
        ApiRequests.fetchRongToken(this, UserSession.getInstance().getToken(), new ResponseCallbacks.RongTokenCallback() {
            @Override
            public void onSuccess(RongTokenRsq rsq) {
                LocalStore.saveImToken(MainActivity.this,rsq.getData());
                UserSession.getInstance().setImToken(rsq.getData());
                connectRongIm();
            }

            @Override
            public void onError(String msg) {
                AppUtils.showToast(MainActivity.this,msg);
            }
        });
    }
    /**
     * Success is handed to handler message 0, so the listener setup runs on the looper that
     * created the handler rather than inside the connect callback.
     */
    private void connectRongIm(){
        RongIM.connect(UserSession.getInstance().getImToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                onConnectedSuccess(userId);
            }
            @Override
            public void onTokenIncorrect() {
                DebugLog.log("--onTokenIncorrect");
                // the next start fetches a new token
                LocalStore.saveImToken(MainActivity.this, "");
            }
            private void onConnectedSuccess(String userId){
                DebugLog.log("RongIMClient--onSuccess"+userId);
                handler.sendEmptyMessage(0);
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                DebugLog.log("RongIMClient--onError"+errorCode);
            }

        });
    }

    /**
     * Built during construction on the main thread, so it uses the main looper. Message 0 finishes
     * IM setup after connecting; message 1 posts the Placeholder event for MessageSender.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                // The current user's info is set only when a nick is known; the numeric user id is
                // turned into a string for Rong.
                if(!(AppUtils.isEmpty( UserSession.getInstance().getNick()))){
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(""+UserSession.getInstance().getUserId(),UserSession.getInstance().getNick(), Uri.parse(UserSession.getInstance().getHeadPic())));
                }
                RongIM.setOnReceiveMessageListener(new MessageReceiver());
                RongIM.getInstance().setSendMessageListener(new MessageSender());
            }else if(msg.what==1){
                EventBus.getDefault().post(new Placeholder());
            }
        }
    };
    private class MessageSender implements RongIM.OnSendMessageListener{

        @Override
        public io.rong.imlib.model.Message onSend(io.rong.imlib.model.Message message) {
            DebugLog.log("Message onSend");
            // A non-VIP's send from an open conversation is cancelled; an event asks for VIP instead
            if(!(UserSession.getInstance().isVip())){
                if(!Flags.conversationClosed){
                    handler.sendEmptyMessage(1);
                    DebugLog.log("EventBus post");
                    message=null;
                }
            }
            return message;
        }

        @Override
        public boolean onSent(io.rong.imlib.model.Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            // Only text messages sent with no error code are copied to the app server; other
            // content types and failed sends are ignored.
            MessageContent messageContent = message.getContent();
            if (messageContent instanceof TextMessage && sentMessageErrorCode == null) {//发送消息的类型
                TextMessage textMessage = (TextMessage) messageContent;
                DebugLog.log("onSent-TextMessage:" + textMessage.getContent());
                sendMessageToServer(textMessage.getContent().toString(),message.getTargetId());
            }
            return false;
        }
    }
    private class MessageReceiver implements RongIMClient.OnReceiveMessageListener{
        @Override
        public boolean onReceived(io.rong.imlib.model.Message message, int i) {
            DebugLog.log("message onReceived "+i);
            // The badge appears only while another tab is active; a message that arrives while the
            // msg tab is showing hides it.
            if(!msgTab.isChecked()){
                msgCountView.setVisibility(View.VISIBLE);
            }else{
                msgCountView.setVisibility(View.GONE);
            }
            return false;
        }
    }
    private void sendMessageToServer(String msg,String targetId){

        DebugLog.log("targetId = " +targetId);
        // Analytics counts only sends from an open conversation, but the server copy is sent
        // either way.
        if(!Flags.conversationClosed){
            Analytics.reportEvent(this,"send_msg");
        }

        ApiRequests.sendMessage(this, UserSession.getInstance().getToken(),targetId, msg, new ResponseCallbacks.ImSendCallback() {
            @Override
            public void onSuccess(ImSendRsq rsq) {
               DebugLog.log("sendMsgToServer success ");
            }

            @Override
            public void onError(String msg) {
                DebugLog.log("sendMsgToServer err");
            }
        });
    }
    /**
     * Overwrites the session's charm, rich, diamond and worth figures with the server values; on
     * error the session keeps its old values.
     */
    private void loadAccount(){
        ApiRequests.fetchAccount(this, UserSession.getInstance().getToken(), new ResponseCallbacks.AccountCallback() {
            @Override
            public void onSuccess(AccountRsq rsq) {
                UserSession.getInstance().setCharms(rsq.getData().getCharms());
                UserSession.getInstance().setRichs(rsq.getData().getRichs());
                UserSession.getInstance().setDiamonds(rsq.getData().getDiamonds());
                UserSession.getInstance().setWorths(rsq.getData().getWorths());
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
    private void createImageDir(){
        // Builds the path images under ralreno on external storage; existing directories are left
        // alone.
        File dir=new File(Environment.getExternalStorageDirectory()+ File.separator+"ralreno"+File.separator+"images");
        try{
            // Any exception is swallowed, so startup goes on whether or not the directory gets
            // made.
            if(!(dir.exists())){
                dir.mkdirs();
            }
        }catch (Exception ex){

        }
    }
    private void initViews(){

        msgCountView=(TextView)(findViewById(R.id.msg_count_tv));
        viewPager=(ViewPager)(findViewById(R.id.viewpager));
        tabGroup=(RadioGroup)(findViewById(R.id.rg_main_group));
        fateTab=(RadioButton)(findViewById(R.id.rd_fate));
        rankTab=(RadioButton)(findViewById(R.id.rd_rank));
        msgTab=(RadioButton)(findViewById(R.id.rd_msg));
        cityTab=(RadioButton)(findViewById(R.id.rd_city));
        myTab=(RadioButton)(findViewById(R.id.rd_my));

        // The listener receives the checked RadioButton's view id, which onTabChecked maps to a
        // page index.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                onTabChecked(i);
            }
        });

        cityFragment=new CityFragment();
        rankFragment=new RankFragment2();
        myFragment=new MyFragment();
        msgFragment=new MsgFragment();
        fragments.add(new FateFragment());
        fragments.add(rankFragment);
        fragments.add(msgFragment);
        fragments.add(cityFragment);
        fragments.add(myFragment);
        // A limit of 4 with five pages keeps every fragment alive, so switching pages never
        // recreates one.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(),fragments));
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                selectTab(i);
                // The fate page at index 0 gets no onSelected call.
                if(i==3&&cityFragment!=null){
                    cityFragment.onSelected();
                }else if(i==1&&rankFragment!=null){
                    rankFragment.onSelected();
                }else if(i==4&&myFragment!=null){
                    myFragment.onSelected();
                }else if(i==2&&msgFragment!=null){
                    msgFragment.onSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    /**
     * Mirrors a page swipe onto the tabs. The isChecked guards skip buttons that are already
     * checked; setChecked still fires onTabChecked, which sets the pager to the same index.
     */
    private void selectTab(int which){
        switch (which){
            case 0:
                if(!(fateTab.isChecked())){
                    fateTab.setChecked(true);
                }
                break;
            case 1:
                if(!(rankTab.isChecked())){
                    rankTab.setChecked(true);
                }
                break;
            case 2:
                if(!(msgTab.isChecked())){
                    msgTab.setChecked(true);
                    msgCountView.setVisibility(View.GONE);
                }
                break;
            case 3:
                if(!(cityTab.isChecked())){
                    cityTab.setChecked(true);
                }
                break;
            case 4:
                if(!(myTab.isChecked())){
                    myTab.setChecked(true);
                }
                break;
        }
    }
    /**
     * tabId is a view id such as R.id.rd_msg, not a position; any other id leaves the pager
     * unchanged.
     */
    private void onTabChecked(int tabId){
        switch(tabId){
            case R.id.rd_fate:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rd_rank:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rd_msg:
                viewPager.setCurrentItem(2);
                msgCountView.setVisibility(View.GONE);
                break;
            case R.id.rd_city:
                viewPager.setCurrentItem(3);
                break;
            case R.id.rd_my:
                viewPager.setCurrentItem(4);
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here; only handleBackPress can pass it on to the default
        // handling.
        if(keyCode== KeyEvent.KEYCODE_BACK){
           handleBackPress(keyCode,event);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }
    /**
     * The Placeholder event is only logged here.
     */
    @Subscribe
    public void onEventMainThread(Placeholder event) {
        DebugLog.log("Main onEventMainThread");
    }
    /**
     * Two presses within 1000 ms pass the key to the default handling. For example, a press at
     * 5000 ms shows the toast and stores 5000; a press at 5600 ms differs by 600 and goes through.
     * Since lastBackTime starts at 0, the first press always shows the toast.
     */
    private void handleBackPress(int keyCode,KeyEvent event){
        if((System.currentTimeMillis()-lastBackTime)<1000){
            super.onKeyDown(keyCode, event);
        }else{
            AppUtils.showToast(this,"再按一次退出应用");
            lastBackTime=System.currentTimeMillis();
        }

    }
}
