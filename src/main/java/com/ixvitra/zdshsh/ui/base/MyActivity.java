/*
 * Base screen that locks portrait orientation, swaps the action bar for a custom layout holding a
 * title and two image buttons, and builds the tuangou and waimai side menus as PopupWindows.
 * Subclasses supply the title and may claim either button; onResume applies them, so it relies on
 * the fields onCreate set. Each menu item starts a screen with the slide-in animation and then
 * dismisses its popup, and every dismissal restores full window brightness through hideDim, the
 * inverse of showDim. The logout items clear the stored login state and return to LoginActivity.
 */
package com.ixvitra.zdshsh.ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.base.BaseActivity;
import com.beanu.arad.utils.AnimUtil;
import com.ixvitra.zdshsh.LoginActivity;
import com.ixvitra.zdshsh.R;
import com.ixvitra.zdshsh.common.AppHolder;
import com.ixvitra.zdshsh.common.Constant;
import com.ixvitra.zdshsh.ui.common.SysSetActivity;
import com.ixvitra.zdshsh.ui.tuangou.TuanGouComSetActivity;
import com.ixvitra.zdshsh.ui.tuangou.TuanGouTradeRecordActivity;
import com.ixvitra.zdshsh.ui.waimai.WaiMaiDataCountActivity;
import com.ixvitra.zdshsh.ui.waimai.WaiMaiOrderManageActivity;
import com.ixvitra.zdshsh.ui.waimai.WaiMaiOrderSortManagerActivity;
import com.ixvitra.zdshsh.ui.waimai.WaiMaiSuggestActivity;
import com.ixvitra.zdshsh.ui.waimai._WaiMaiTaoCanManageActivity;
import com.ixvitra.zdshsh.update.UpdateUtil;

/**
 * Subclasses must return a title from getActionBarTitle; the two buttons stay hidden unless a
 * subclass overrides the matching setter and returns true.
 */
@SuppressLint("InlinedApi")
public abstract class MyActivity extends BaseActivity{

	private TextView mTitle; /*title 部分*/

	private ImageView mLeftButton; /*title 部分 左边按钮*/
	private ImageView mRightButton; /*title 部分 右边按钮*/
	/**
	 * Built in onCreate and left unshown here; protected so a subclass can call showAsDropDown or
	 * similar on it.
	 */
	protected PopupWindow tuangou_menuPopupWindow; /*团购 menuDropDown 弹出窗口*/
	protected PopupWindow waimai_menuPopupWindow; /*外卖 menuDropDown 弹出窗口*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //让界面只能为纵向显示

		// The custom view only appears once setDisplayShowCustomEnabled(true) is also set.
		getSupportActionBar().setCustomView(R.layout.actionbar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		// The home icon id differs by platform level, so the platform id is used from Honeycomb on
		// and the app's own id before it; hiding the parent removes the whole home area, not just
		// the icon.
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB){
			View home = findViewById(android.R.id.home);
			((View) home.getParent()).setVisibility(View.GONE);
		}else{
			View home = findViewById(R.id.home);
			((View) home.getParent()).setVisibility(View.GONE);
		}

		// The title and buttons live in the action bar view, so they exist before a subclass calls
		// setContentView, as SysSetActivity does after super.onCreate.
		View view = getSupportActionBar().getCustomView();
		mTitle = (TextView) view.findViewById(R.id.actionbar_title);
		mLeftButton = (ImageView) view.findViewById(R.id.actionbar_button_left);
		mRightButton = (ImageView) view.findViewById(R.id.actionbar_button_right);
		
		//初始化外卖menudropdown
		initWaiMaiMenuDropDown();
		//初始化团购menudropdown
		initTuanGouMenuDropDown();
	}

	/*初始化团购menudropdown*/
	private void initTuanGouMenuDropDown(){
		tuangou_menuPopupWindow = new PopupWindow(this);
		View popView = LayoutInflater.from(this).inflate(R.layout.tuangou_menu_drop_down, null);
		popView.findViewById(R.id.menu_1).setOnClickListener(tuangouMenuOnClickListener);
		popView.findViewById(R.id.menu_2).setOnClickListener(tuangouMenuOnClickListener);
		popView.findViewById(R.id.menu_3).setOnClickListener(tuangouMenuOnClickListener);
		popView.findViewById(R.id.menu_4).setOnClickListener(tuangouMenuOnClickListener);
		popView.findViewById(R.id.menu_5).setOnClickListener(tuangouMenuOnClickListener);
		
		tuangou_menuPopupWindow.setContentView(popView);
		// Focusable lets the popup take the back key and touches, so back closes the menu before
		// it reaches onBackPressed.
		tuangou_menuPopupWindow.setFocusable(true);
		tuangou_menuPopupWindow.setTouchable(true); 
		//必须为popupwindow 设置 backgroundDrawable，否则点击外部不自动消失
		tuangou_menuPopupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		// PopupWindow sizes are in pixels, so 240 is not scaled by screen density.
		tuangou_menuPopupWindow.setWidth(240);
		tuangou_menuPopupWindow.setHeight(WindowManager.LayoutParams.FILL_PARENT);
		tuangou_menuPopupWindow.setOutsideTouchable(true);
		//关闭时恢复窗体亮度
		tuangou_menuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Runs on every dismissal, whether from an item click, an outside touch or the
				// back key, so the dim from showDim never outlives the menu.
				hideDim();
			}
		});
	}
	
	/*初始化外卖menudropdown*/
	private void initWaiMaiMenuDropDown(){
		waimai_menuPopupWindow = new PopupWindow(this);
		View popView = LayoutInflater.from(this).inflate(R.layout.waimai_menu_drop_down, null);
		popView.findViewById(R.id.menu_1).setOnClickListener(waimaiMenuOnClickListener);
		popView.findViewById(R.id.menu_2).setOnClickListener(waimaiMenuOnClickListener);
		popView.findViewById(R.id.menu_3).setOnClickListener(waimaiMenuOnClickListener);
		popView.findViewById(R.id.menu_4).setOnClickListener(waimaiMenuOnClickListener);
		popView.findViewById(R.id.menu_5).setOnClickListener(waimaiMenuOnClickListener);
		popView.findViewById(R.id.menu_6).setOnClickListener(waimaiMenuOnClickListener);
		popView.findViewById(R.id.menu_7).setOnClickListener(waimaiMenuOnClickListener);
		popView.findViewById(R.id.menu_8).setOnClickListener(waimaiMenuOnClickListener);
		popView.findViewById(R.id.menu_9).setOnClickListener(waimaiMenuOnClickListener);
		
		waimai_menuPopupWindow.setContentView(popView);
		waimai_menuPopupWindow.setFocusable(true);
		waimai_menuPopupWindow.setTouchable(true); 
		//必须为popupwindow 设置 backgroundDrawable，否则点击外部不自动消失
		waimai_menuPopupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		waimai_menuPopupWindow.setWidth(240);
		waimai_menuPopupWindow.setHeight(WindowManager.LayoutParams.FILL_PARENT);
		waimai_menuPopupWindow.setOutsideTouchable(true);
		//关闭时恢复窗体亮度
		waimai_menuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				hideDim();
			}
		});
	}
	
	/*团购MenuDropdown子菜单点击事件*/
	private View.OnClickListener tuangouMenuOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The menu_N ids repeat across the two layouts, but this listener is attached only to
			// views from tuangou_menu_drop_down, so the ids cannot collide.
			switch (v.getId()) {
			case R.id.menu_1:{ //交易记录
				startActivity(new Intent(MyActivity.this,TuanGouTradeRecordActivity.class)); //跳到团购交易记录界面
				AnimUtil.pageChangeInAnim(MyActivity.this);
				tuangou_menuPopupWindow.dismiss();
				break;
			}

			case R.id.menu_2:{ //店面信息设置
				startActivity(new Intent(MyActivity.this, TuanGouComSetActivity.class));
				AnimUtil.pageChangeInAnim(MyActivity.this);
				tuangou_menuPopupWindow.dismiss();
				break;
			}
			case R.id.menu_3:{ //系统设置
				startActivity(new Intent(MyActivity.this, SysSetActivity.class));
				AnimUtil.pageChangeInAnim(MyActivity.this);
				tuangou_menuPopupWindow.dismiss();
				break;				
			}
			case R.id.menu_4:{ //检查更新
				// With no init info the tap only closes the menu and no update check runs.
				if(AppHolder.getInstance().getInitInfo() != null){ // 启动时没取到初始化信息
					UpdateUtil.checkVersionByCode(MyActivity.this, AppHolder.getInstance().getInitInfo().getVersionInfo(), true, false);
				}
				tuangou_menuPopupWindow.dismiss();
				break;
			}

			case R.id.menu_5:{ //安全退出
				// exitLogin calls finish(), but the dismiss below still runs in this same click.
				exitLogin();
				tuangou_menuPopupWindow.dismiss();
				break;
			}
			default:
				break;
			}
		}
	};

	/*外卖MenuDropdown子菜单点击事件*/
	private View.OnClickListener waimaiMenuOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cases are not in id order (menu_9 comes before menu_6), and menu_5 opens the
			// same store settings screen as tuangou's menu_2.
			switch (v.getId()) {
			case R.id.menu_1:{ //订单管理
				startActivity(new Intent(MyActivity.this,WaiMaiOrderManageActivity.class));
				AnimUtil.pageChangeInAnim(MyActivity.this);
				waimai_menuPopupWindow.dismiss();
				break;
			}

			case R.id.menu_2:{ //套餐管理
				startActivity(new Intent(MyActivity.this, _WaiMaiTaoCanManageActivity.class));
				AnimUtil.pageChangeInAnim(MyActivity.this);
				waimai_menuPopupWindow.dismiss();
				break;
			}
			case R.id.menu_3:{ //意见反馈
				startActivity(new Intent(MyActivity.this, WaiMaiSuggestActivity.class));
				AnimUtil.pageChangeInAnim(MyActivity.this);
				waimai_menuPopupWindow.dismiss();
				break;				
			}
			case R.id.menu_4:{ //数据统计
				startActivity(new Intent(MyActivity.this,WaiMaiDataCountActivity.class));
				AnimUtil.pageChangeInAnim(MyActivity.this);
				waimai_menuPopupWindow.dismiss();
				break;
			}

			case R.id.menu_5:{ //店面信息设置
				startActivity(new Intent(MyActivity.this, TuanGouComSetActivity.class));
				AnimUtil.pageChangeInAnim(MyActivity.this);
				waimai_menuPopupWindow.dismiss();
				break;
			}
			
			case R.id.menu_9:{ //商品分类管理
				startActivity(new Intent(MyActivity.this, WaiMaiOrderSortManagerActivity.class));
				AnimUtil.pageChangeInAnim(MyActivity.this);
				waimai_menuPopupWindow.dismiss();
				break;					
			}
			case R.id.menu_6:{ //系统设置
				startActivity(new Intent(MyActivity.this, SysSetActivity.class));
				AnimUtil.pageChangeInAnim(MyActivity.this);
				waimai_menuPopupWindow.dismiss();
				break;
			}

			case R.id.menu_7:{ //检查更新
				if(AppHolder.getInstance().getInitInfo() != null){ // 启动时没取到初始化信息
					UpdateUtil.checkVersionByCode(MyActivity.this, AppHolder.getInstance().getInitInfo().getVersionInfo(), true, false);
				}
				waimai_menuPopupWindow.dismiss();
				break;
			}

			case R.id.menu_8:{ //安全退出
				exitLogin();
				waimai_menuPopupWindow.dismiss();
				break;
			}
			default:
				break;
			}
		}
	};

	/*退出登陆*/
	private void exitLogin(){
		// Logging out clears the in-memory user and the saved password, and persists USER_LOGIN as
		// "0"; flush() writes the preferences out.
		AppHolder.getInstance().setUser(null);//清楚用户数据
		Arad.preferences.putString(Constant.USER_LOGIN, "0");
		Arad.preferences.putString(Constant.USER_PASSWORD, "");
		Arad.preferences.flush();
		Intent intent = new Intent(MyActivity.this,LoginActivity.class);
		// CLEAR_TOP only clears activities above an existing LoginActivity in the task; if none
		// exists, a new one starts on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除其他activity
		startActivity(intent);
		// Finishing removes this screen so back from the login screen does not return to it.
		finish();
	}

	/**
	 * 窗体背景变暗
	 */
	protected void showDim() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Alpha 0.7 makes the whole window 70% opaque, which darkens it behind the popup; hideDim
		// resets it to 1.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
	}

	/**
	 * 窗体背景变亮
	 */
	protected void hideDim() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The title is re-applied on every resume, so a title changed through setActionBarTitle is
		// replaced again if getActionBarTitle returns non-null.
		if( mTitle != null && getActionBarTitle() != null ){
			mTitle.setText(getActionBarTitle());
		}

		// The buttons are only ever hidden here, never made visible again, so a setter that
		// returns false once keeps its button gone.
		if (!setActionBarLeftButton(mLeftButton)) {
			mLeftButton.setVisibility(View.GONE);
		}
		if (!setActionBarRightButton(mRightButton)) {
			mRightButton.setVisibility(View.GONE);
		}

	}

	/**
	 * 获取标题
	 * 
	 * @return
	 */
	protected abstract String getActionBarTitle();

	/**
	 * 设置左边按钮
	 * 
	 * @param button
	 * @return
	 */
	protected boolean setActionBarLeftButton(ImageView button) {
		// Default false hides the button; an override sets its image and listener and returns true
		// to keep it.
		return false;
	}

	/**
	 * 设置右边按钮
	 * 
	 * @param button
	 * @return
	 */
	protected boolean setActionBarRightButton(ImageView button) {
		return false;
	}

	/**
	 * 动态设置 title
	 * @param title
	 */
	protected void setActionBarTitle(String title){
		// mTitle is set in onCreate, so this must not be called before super.onCreate.
		mTitle.setText(title);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The exit animation comes after finish so the transition plays for leaving this screen.
		AnimUtil.pageChangeOutAnim(this);
	}

}
