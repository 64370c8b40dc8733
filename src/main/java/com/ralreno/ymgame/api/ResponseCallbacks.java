/*
 * Declares one callback interface per kind of server reply, all with the same two-method shape:
 * onSuccess receives a typed response object from the rsq package, and onError receives only a
 * message string. The outer class holds no state or logic, so code names the interfaces as
 * ResponseCallbacks.XCallback and implements whichever matches the reply it expects.
 */
package com.ralreno.ymgame.api;

import com.ralreno.ymgame.rsq.AccountRsq;
import com.ralreno.ymgame.rsq.CheckSignRsq;
import com.ralreno.ymgame.rsq.CityRsq;
import com.ralreno.ymgame.rsq.CommentAddRsq;
import com.ralreno.ymgame.rsq.CommentListRsq;
import com.ralreno.ymgame.rsq.DeletePhotoRsq;
import com.ralreno.ymgame.rsq.EditInfoRsq;
import com.ralreno.ymgame.rsq.FateRsq;
import com.ralreno.ymgame.rsq.ImSendRsq;
import com.ralreno.ymgame.rsq.LoginRsq;
import com.ralreno.ymgame.rsq.LogoutRsq;
import com.ralreno.ymgame.rsq.MyDetailRsq;
import com.ralreno.ymgame.rsq.OnlineParamRsq;
import com.ralreno.ymgame.rsq.PasswordModifyRsq;
import com.ralreno.ymgame.rsq.PhotoListRsq;
import com.ralreno.ymgame.rsq.RankRsq;
import com.ralreno.ymgame.rsq.RongTokenRsq;
import com.ralreno.ymgame.rsq.SayHiRsq;
import com.ralreno.ymgame.rsq.SignAddRsq;
import com.ralreno.ymgame.rsq.SysParamRsq;
import com.ralreno.ymgame.rsq.UserDetailRsq;
import com.ralreno.ymgame.rsq.VideoDetailRsq;
import com.ralreno.ymgame.rsq.VisitCountRsq;
import com.ralreno.ymgame.rsq.WhoSeeMeRsq;

/**
 * All 24 interfaces have the same onError signature, so one class implementing several of them
 * shares a single onError and cannot tell from it which request failed; the onSuccess overloads
 * stay distinct because each takes a different type.
 */
public class ResponseCallbacks {

    /**
     * Implementations get a UserDetailRsq on success; on failure they get only text, with no
     * status code or exception object.
     */
    public interface UserDetailCallback {
        public void onSuccess(UserDetailRsq rsq);
        public void onError(String msg);
    }
    public interface PhotoListCallback {
        public void onSuccess(PhotoListRsq rsq);
        public void onError(String msg);
    }
    public interface RongTokenCallback {
        public void onSuccess(RongTokenRsq rsq);
        public void onError(String msg);
    }
    public interface CommentListCallback {
        public void onSuccess(CommentListRsq rsq);
        public void onError(String msg);
    }
    public interface CommentAddCallback {
        public void onSuccess(CommentAddRsq rsq);
        public void onError(String msg);
    }
    public interface WhoSeeMeCallback {
        public void onSuccess(WhoSeeMeRsq rsq);
        public void onError(String msg);
    }
    public interface DeletePhotoCallback {
        public void onSuccess(DeletePhotoRsq rsq);
        public void onError(String msg);
    }
    public interface MyDetailCallback {
        public void onSuccess(MyDetailRsq rsq);
        public void onError(String msg);
    }
    public interface EditInfoCallback {
        public void onSuccess(EditInfoRsq rsq);
        public void onError(String msg);
    }
    /**
     * The AccountRsq passed to onSuccess may have a null data field if the reply lacked it, so
     * implementations should check it before reading balances.
     */
    public interface AccountCallback {
        public void onSuccess(AccountRsq rsq);
        public void onError(String msg);
    }
    public interface CheckSignCallback {
        public void onSuccess(CheckSignRsq rsq);
        public void onError(String msg);
    }
    public interface SignAddCallback {
        public void onSuccess(SignAddRsq rsq);
        public void onError(String msg);
    }
    public interface LogoutCallback {
        public void onSuccess(LogoutRsq rsq);
        public void onError(String msg);
    }
    public interface PasswordModifyCallback {
        public void onSuccess(PasswordModifyRsq rsq);
        public void onError(String msg);
    }

    public interface VideoDetailCallback {
        public void onSuccess(VideoDetailRsq rsq);
        public void onError(String msg);
    }

    public interface SysParamCallback {
        public void onSuccess(SysParamRsq rsq);
        public void onError(String msg);
    }

    public interface VisitCountCallback {
        public void onSuccess(VisitCountRsq rsq);
        public void onError(String msg);
    }
    public interface OnlineParamCallback {
        public void onSuccess(OnlineParamRsq rsq);
        public void onError(String msg);
    }
    public interface ImSendCallback {
        public void onSuccess(ImSendRsq rsq);
        public void onError(String msg);
    }
    public interface FateCallback {
        public void onSuccess(FateRsq rsq);
        public void onError(String msg);
    }
    /**
     * One RankRsq type is used here, so a single implementation can receive any reply that is
     * parsed into RankRsq.
     */
    public interface RankCallback {
        public void onSuccess(RankRsq rsq);
        public void onError(String msg);
    }
    public interface LoginCallback {
        public void onSuccess(LoginRsq rsq);
        public void onError(String msg);
    }
    public interface CityCallback {
        public void onSuccess(CityRsq rsq);
        public void onError(String msg);
    }
    /**
     * Like the rest, this interface has no progress or cancel method, so an implementation hears
     * only the final outcome.
     */
    public interface SayHiCallback {
        public void onSuccess(SayHiRsq rsq);
        public void onError(String msg);
    }
}
