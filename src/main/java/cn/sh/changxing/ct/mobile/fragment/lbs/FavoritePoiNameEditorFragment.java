/*
 * Edits the name of one favourite address and stores it in the database unless another entry
 * already matches. The entity comes from the fragment arguments, or from saved state after
 * recreation. On save the name is trimmed: if it is unchanged the list fragment is shown again;
 * otherwise the entity gets the new name and the database is queried for matches. With no match
 * the row is updated and the list is shown; with a match the old name is put back and a notice
 * view is shown, and a Timer hides it 6 seconds later on the UI thread. Cancel hides the keyboard
 * and closes this fragment.
 */
package cn.sh.changxing.ct.mobile.fragment.lbs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.activity.LbsActivity;
import cn.sh.changxing.ct.mobile.activity.LbsActivity.UIFragmentType;
import cn.sh.changxing.ct.mobile.comm.BackHandledFragment;
import cn.sh.changxing.ct.mobile.db.adapter.FavoriteAddrDbAdapter;
import cn.sh.changxing.ct.mobile.db.entity.FavoriteAddrEntity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 收藏地址名称编辑器
 * 
 */
public class FavoritePoiNameEditorFragment extends BackHandledFragment {

	/** 取消按钮 **/
	private Button mBtnCancel;
	/** 保存按钮 **/
	private Button mBtnSave;
	/** 收藏地址名称 **/
	private EditText mFavoriteName;
	/** 收藏地址详细地址 **/
	private TextView mFavoriteAddres;
	/** 清除收藏地址名称 **/
	private ImageButton mClearFavoriteName;
	private LbsActivity mActivity;

	/**
	 * The entity being edited; saved state, when present, overrides the arguments.
	 */
	private FavoriteAddrEntity mFavoriteAddrEntity;
	/** 提示隐藏计时器 **/
	private Timer mTimeOutNotify = new Timer();
	/** 按钮监听事件 **/
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// 取消
			case R.id.btn_favorite_name_editor_cancel:
				closeInput();
				mActivity.closePopFragmentOnTop();
				break;
			// 保存
			case R.id.btn_favorite_name_editor_save:
			    closeInput();
				// Trimmed, so "  Home " is compared and stored as "Home".
				String favoriteName = mFavoriteName.getText().toString().trim();

				// An unchanged name needs no database work; the list fragment is shown again
				// without arguments.
				if (favoriteName.equals(mFavoriteAddrEntity.getFavoriteName())) {
					mActivity.closeAndShowUIFragment(UIFragmentType.TYPE_FAVORITE_POI,UIFragmentType.TYPE_FAVORITE_POI.toString(), null, true, true);
					break;
				}
				// The new name is set before the query because selectFavroiteAddresBookIsNull
				// searches with this entity as it stands.
				String oldFavoriteName = mFavoriteAddrEntity.getFavoriteName();
				mFavoriteAddrEntity.setFavoriteName(favoriteName);

				if (selectFavroiteAddresBookIsNull(mFavoriteAddrEntity)) {
					upDateFavroiteAddresBook(mFavoriteAddrEntity);
					mActivity.closeAndShowUIFragment(
							UIFragmentType.TYPE_FAVORITE_POI,
							UIFragmentType.TYPE_FAVORITE_POI.toString(), null,
							true, true);
				} else {
					// On a match the old name is put back, so the entity held in memory and in
					// saved state still agrees with the database.
					mFavoriteAddrEntity.setFavoriteName(oldFavoriteName);
					mFavoriteAddres.setVisibility(View.VISIBLE);
					// The timer is cancelled and cleared on the UI thread after NotifyTimeOut fires,
					// so each new notice needs a fresh Timer.
					if (mTimeOutNotify == null) {
						mTimeOutNotify = new Timer();
					}

					// The task fires after 6000 ms, hiding the notice six seconds after the failed
					// save.
					mTimeOutNotify.schedule(new NotifyTimeOut(), 6000);
				}

				break;
			// 清除输入
			case R.id.ib_clear_fravorite_name:

				// Clears only non-blank text; the text watcher then disables Save.
				if (!TextUtils.isEmpty(mFavoriteName.getText().toString()
						.trim())) {
					mFavoriteName.setText("");
				}

				break;
			default:
				break;
			}

		}

	};
	/**
	 * Runs on the UI thread, so it may touch the view; clearing the field lets both onDestroy and
	 * the next failed save see that no timer is pending.
	 */
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			if (mTimeOutNotify != null) {
				mTimeOutNotify.cancel();
				mTimeOutNotify = null;
			}
			mFavoriteAddres.setVisibility(View.GONE);
		}

	};

	/** 超时提醒 **/
	public class NotifyTimeOut extends TimerTask {

		@Override
		public void run() {
			try {
				// The timer only serves this one task, so updateThread cancels and clears it on
				// the UI thread once the task fires.
				mActivity.runOnUiThread(updateThread);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		// Read back under this key by getSavedInstanceStateData.
		outState.putParcelable("FavoriteAddrEntity", mFavoriteAddrEntity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views and the entity are loaded first so that setControlObjects can fill in the name
		// field.
		getControlObjects(savedInstanceState);
		setControlObjects();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favorite_addr_editor,
				container, false);
		setInterceptTouchEvent(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Stops a pending task so it cannot post a UI update after the fragment is gone.
		if (mTimeOutNotify != null) {
			mTimeOutNotify.cancel();
			mTimeOutNotify = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onBackPressed() {

		// Always returns false.
		return false;
	}

	/** 获取控件对象 **/
	private void getControlObjects(Bundle savedInstanceState) {
		// Views are found through the activity, which requires the fragment's layout to be
		// attached by now.
		mActivity = (LbsActivity) getActivity();
		mBtnCancel = (Button) mActivity
				.findViewById(R.id.btn_favorite_name_editor_cancel);
		mBtnSave = (Button) mActivity
				.findViewById(R.id.btn_favorite_name_editor_save);
		mFavoriteName = (EditText) mActivity.findViewById(R.id.et_favortie_name);
		mFavoriteAddres = (TextView) mActivity.findViewById(R.id.txt_favortie_addr);
		mClearFavoriteName = (ImageButton) mActivity
				.findViewById(R.id.ib_clear_fravorite_name);
		getFavoriteAddrBookForBundle();
		// Runs after the arguments are read, so saved state takes precedence.
		getSavedInstanceStateData(savedInstanceState);

	}

	/** 获取从上个Fragment传递的数据 **/
	private void getFavoriteAddrBookForBundle() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mFavoriteAddrEntity = bundle.getParcelable("FavoriteAddrBook");

		}

	}

	/** 获取SavedInstance数据 **/
	private void getSavedInstanceStateData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mFavoriteAddrEntity = savedInstanceState.getParcelable("FavoriteAddrEntity");
		}
	}

	/** 设置控件属性 **/
	private void setControlObjects() {
		mBtnCancel.setOnClickListener(mOnClickListener);
		mBtnSave.setOnClickListener(mOnClickListener);
		mClearFavoriteName.setOnClickListener(mOnClickListener);
		// The watcher is added before setFavoriteNameAddr puts in the initial name, so that
		// setText already sets Save's enabled state.
		mFavoriteName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Save is enabled only while the field has text. Length is taken trimmed here,
				// as saving trims.
				if (mFavoriteName.getText().toString().trim().length() > 0) {
					mBtnSave.setEnabled(true);
				} else {
					mBtnSave.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		setFavoriteNameAddr();
	}

	/** 设置名字 **/
	private void setFavoriteNameAddr() {
		// With no entity, the field is left empty.
		if (mFavoriteAddrEntity != null) {

			mFavoriteName.setText(mFavoriteAddrEntity.getFavoriteName());
		}
	}

	/** 更新收藏收藏地址名称 **/
	private void upDateFavroiteAddresBook(FavoriteAddrEntity favoriteAddrEntity) {
		// Writes the entity as it stands, with its new name, then closes the database adapter.
		FavoriteAddrDbAdapter favoriteAddrDbAdapter = new FavoriteAddrDbAdapter(
				mActivity);
		favoriteAddrDbAdapter.updateAddressBook(favoriteAddrEntity);
		favoriteAddrDbAdapter.dbClose();
	}

	/** 查询匹配的收藏地址是否不存在 **/
	private boolean selectFavroiteAddresBookIsNull(
			FavoriteAddrEntity favoriteAddrEntity) {

		boolean favroiteAddresBookIsNull = false;
		FavoriteAddrDbAdapter favoriteAddrDbAdapter = new FavoriteAddrDbAdapter(
				mActivity);
		List<FavoriteAddrEntity> list = favoriteAddrDbAdapter.selectFavoriteAddrs(favoriteAddrEntity);
		favoriteAddrDbAdapter.dbClose();
		// A null or empty result both count as no existing match, so the new name may be saved.
		if (list == null || list.isEmpty()) {
			favroiteAddresBookIsNull = true;

		}
		return favroiteAddresBookIsNull;
	}

	/**
	 *  关闭输入法
	 */
	private void closeInput() {
		// The keyboard is hidden through the name field's window token, and only while the input
		// method manager reports itself active.
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService 
		(Context.INPUT_METHOD_SERVICE);
		//得到InputMethodManager的实例
		if (imm.isActive()) {
			//如果开启
			//关闭软键盘
			imm.hideSoftInputFromWindow (mFavoriteName.getWindowToken(), 0);
		}
	}

	@Override
	protected void updateArguments(Bundle data) {

	}
}
