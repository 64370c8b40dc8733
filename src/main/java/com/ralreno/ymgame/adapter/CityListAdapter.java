/*
 * Shows nearby users as rows with avatar, name, distance, age, height and a greeting button.
 * getView binds each row through a view holder kept in the view's tag, so recycled rows must have
 * every value reset on each bind. A greeting tap goes through SayHiClickListener, which calls
 * ApiRequests.sayHi with the session token. On success it marks the user's bean as greeted, may
 * send the server's reply text as a private RongIM message, and repaints the list.
 */
package com.ralreno.ymgame.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralreno.ymgame.R;
import com.ralreno.ymgame.api.ResponseCallbacks.SayHiCallback;
import com.ralreno.ymgame.api.ApiRequests;
import com.ralreno.ymgame.rsq.CityRsq;
import com.ralreno.ymgame.rsq.SayHiRsq;
import com.ralreno.ymgame.model.UserSession;
import com.ralreno.ymgame.ui.UserPageActivity;
import com.ralreno.ymgame.util.Analytics;
import com.ralreno.ymgame.util.AppUtils;
import com.ralreno.ymgame.view.AvatarTransform;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;

public class CityListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the greeted flag that SayHiClickListener writes lands in the same
	 * beans the caller passed in.
	 */
	private List<CityRsq.DataBean.ListBean> userList = null;
	private Context context = null;
	private int screenWidth = 0;

	public CityListAdapter(Context context, List<CityRsq.DataBean.ListBean> userList) {
		this.context = context;
		this.userList = userList;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
		return (null == userList) ? 0 : userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the user.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CityRsq.DataBean.ListBean user = userList.get(position);
		CityViewHolder holder;
		// Views are inflated and looked up only for a fresh row. A recycled convertView brings
		// back its holder through the tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_city, null);
			holder = new CityViewHolder();

			holder.avatarIcon = (ImageView) convertView
					.findViewById(R.id.avatar_icon);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.name_tv);
			holder.distanceText = (TextView) convertView.findViewById(R.id.distance_tv);
			holder.ageText=(TextView) convertView.findViewById(R.id.age_tv);
			holder.heightText=(TextView) convertView.findViewById(R.id.height_tv);
			holder.sayHiButton = (Button) convertView.findViewById(R.id.say_hi_btn);
			holder.cardBackground = (RelativeLayout)convertView.findViewById(R.id.main_bg);
			convertView.setTag(holder);
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}
		// Even positions get white and odd positions get bg_color, which gives alternating
		// stripes. For example, position 3 is odd and gets bg_color.
		if (position % 2 == 0) {
			holder.cardBackground.setBackgroundResource(R.color.white);
		} else {
			holder.cardBackground.setBackgroundResource(R.color.bg_color);
		}
		// An empty head picture still goes through Glide with the default drawable, so the round
		// transform applies and a recycled row drops the previous user's picture.
		if (!AppUtils.isEmpty(user.getHeadPic())) {
			Glide.with(context)
					.load(user.getHeadPic())
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.transform(new AvatarTransform(context)).placeholder(R.mipmap.avatar_default)
					.error(R.mipmap.avatar_default)
					.into(holder.avatarIcon);
		} else {
			Glide.with(context)
					.load(R.mipmap.avatar_default)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.transform(new AvatarTransform(context)).placeholder(R.mipmap.avatar_default)
					.error(R.mipmap.avatar_default)
					.into(holder.avatarIcon);
		}


		holder.nameText.setText(user.getNick());
		// The distance is divided by 1000 before the kilometre suffix is added, which treats the
		// field as metres.
		holder.distanceText.setText(user.getDistance()/1000 + "公里以内");
		holder.ageText.setText(user.getAge()+"岁");
		holder.heightText.setText(user.getHeight()+"cm");
		// Both states are set explicitly because a recycled button may still carry another user's
		// enabled state and label.
		if (user.isSayHi()) {
			holder.sayHiButton.setEnabled(false);
			holder.sayHiButton.setText("已打招呼");
		} else {
			holder.sayHiButton.setEnabled(true);
			holder.sayHiButton.setText("打招呼");
		}

		// no uid means there is nobody to greet
		if (AppUtils.isEmpty(user.getUid())) {
			holder.sayHiButton.setVisibility(View.GONE);
		} else {
			holder.sayHiButton.setVisibility(View.VISIBLE);
		}

		// A new listener is bound on every call, so the tap acts on this position's user and not
		// on the user the recycled view last showed.
		holder.sayHiButton.setOnClickListener(new SayHiClickListener(context, user));

		holder.avatarIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user page is chosen by the "uid" extra.
				context.startActivity(new Intent(context, UserPageActivity.class).putExtra("uid", user.getUid()));
			}
		});
		return convertView;
	}

	class CityViewHolder {
		ImageView avatarIcon;
		TextView nameText;
		TextView distanceText;
		TextView ageText;
		TextView heightText;
		Button sayHiButton;
		RelativeLayout cardBackground;
	}

	/**
	 * Holds one user and its own context. All state changes happen only inside the request's
	 * success callback.
	 */
	class SayHiClickListener implements View.OnClickListener {

		private Context context;
		private CityRsq.DataBean.ListBean user;

		public SayHiClickListener(Context context, CityRsq.DataBean.ListBean user) {
			this.context = context;
			this.user = user;
		}

		@Override
		public void onClick(View v) {
			ApiRequests.sayHi(context, UserSession.getInstance().getToken(), user.getUid(), new SayHiCallback() {
				@Override
				public void onSuccess(SayHiRsq data) {
					Analytics.reportEvent(context, "sayHi");
					// Setting the flag on the bean makes the rebind after notifyDataSetChanged
					// show the disabled, greeted button.
					user.setSayHi(true);
					AppUtils.showToast(context, "打招呼成功");
					// When the server returns text, the target's cached profile is refreshed with
					// nick and head picture. That text is then sent as a private message to the
					// uid, turned into a string with "".
					if (!AppUtils.isEmpty(data.getData())) {
						//刷新对方信息，显示对方真实头像。
						RongIM.getInstance().refreshUserInfoCache(new UserInfo("" + user.getUid(), user.getNick(), Uri.parse(user.getHeadPic())));
						TextMessage myMessage = TextMessage.obtain(data.getData());
						Message myMsg = Message.obtain("" + user.getUid(), Conversation.ConversationType.PRIVATE, myMessage);
						// The send outcome is not reported back to the row; the greeting counts as
						// done once the API call succeeded.
						RongIM.getInstance().sendMessage(myMsg, null, null, new IRongCallback.ISendMessageCallback() {
							@Override
							public void onAttached(Message message) {

							}

							@Override
							public void onSuccess(Message message) {

							}

							@Override
							public void onError(Message message, RongIMClient.ErrorCode e) {
							}
						});
					}

					// This runs on success whether or not a message was sent.
					notifyDataSetChanged();
				}

				@Override
				public void onError(String err) {
					// On failure the bean is left untouched, so after a later rebind the button is
					// still enabled for another try.
					AppUtils.showToast(context, "请求失败");
				}
			});
		}
	}

}
