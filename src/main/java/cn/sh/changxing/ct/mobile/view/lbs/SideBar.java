/*
 * A vertical letter index (a star followed by A–Z) that is drawn as a column and kept in sync with
 * a contact ListView. Touching or dragging over the column maps the finger's y to a letter, shows
 * that letter in a floating window overlay, and scrolls the list to the matching section through
 * the ContactAdapter. Scrolling the list runs the other way: the first visible contact's pinyin
 * initial picks the highlighted letter. currentItem and mHasContact are shared by both paths and
 * read by onDraw, and setListView must be called before the first touch.
 */
package cn.sh.changxing.ct.mobile.view.lbs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.utils.CharConvertUtil;
import cn.sh.changxing.ct.mobile.view.lbs.adapter.ContactAdapter;
import cn.sh.changxing.ct.mobile.view.lbs.entity.ContactEntity;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View implements View.OnTouchListener {

	private List<Character> letters;
	private ListView listView;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	private Context context;
	/**
	 * Index into letters of the highlighted entry; the scroll listener can set it to -1 when a
	 * contact's initial is not in the list, and then no letter is highlighted.
	 */
	private int currentItem = 0;
	/**
	 * False after a touch whose letter has no section in the adapter; onDraw then draws every
	 * letter gray.
	 */
	private boolean mHasContact = true;
	/**
	 * Tracks whether mDialogText is currently in the WindowManager, so the attach and detach
	 * callbacks add and remove it at most once each.
	 */
	private boolean mDialogAdded = false;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		letters = toList(new char[] { '★','A', 'B', 'C', 'D', 'E','F', 'G', 'H', 'I',
				'J', 'K', 'L', 'M', 'N', 'O', 'P','Q','R','S', 'T', 'U', 'V', 'W',
				'X', 'Y', 'Z' });
		mDialogText = (TextView) LayoutInflater.from(context).inflate(
				R.layout.layout_lbs_share_user_pinyin_dialog,
				null);
		mDialogText.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The overlay is neither touchable nor focusable, so touches pass through it to the side
		// bar and the list underneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		mWindowManager.addView(mDialogText, lp);
		mDialogAdded = true;
		 this.setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setTextSize(20);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		// Each letter gets an equal slot of height / 27. With a height of 540 each slot is 20, and
		// the baseline of letter i sits at (i + 1) * 20, so the star is drawn at y = 20.
		float widthCenter = getMeasuredWidth() / 2;
		float height = getMeasuredHeight() / letters.size();
		
		Log.i("currentItem", "92 currentItem:"+currentItem);
		for (int i = 0; i < letters.size(); i++) {
			if (currentItem == i && mHasContact) {
				paint.setColor(context.getResources().getColor(
						R.color.button_blue_normal));
			} else {
				paint.setColor(context.getResources().getColor(
						R.color.common_sub_text_gray));
			}
			canvas.drawText(String.valueOf(letters.get(i)), widthCenter,
					(i + 1) * height, paint);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The same slot height as onDraw converts y to an index. With a height of 540 and y =
			// 65, 65 / 20 = 3 gives 'C'. A drag above or below the view is clamped to the first or
			// last letter.
			int y = (int) event.getY();
			currentItem = y / (getMeasuredHeight() / letters
					.size());
			Log.i("currentItem", "116 currentItem:"+currentItem);
			if (currentItem >= letters.size()) {
				currentItem = letters.size() - 1;
			} else if (currentItem < 0) {
				currentItem = 0;
			}
			Log.i("currentItem", "122 currentItem:"+currentItem);
			 mDialogText.setText(""+String.valueOf(letters.get(currentItem)));
			 mDialogText.setVisibility(View.VISIBLE);
			 Log.i("currentItem", "125 letters:"+String.valueOf(letters.get(currentItem)));
			ContactAdapter adapter = (ContactAdapter) listView.getAdapter();
			int listIndex = adapter
					.getSectionForPosition(letters.get(currentItem));
			// The star has no section of its own, so it always jumps to the top of the list.
			if(currentItem==0){
				listIndex=0;
			}
			Log.i("listIndex", "136 listIndex:"+listIndex);
			if (listIndex != -1) {
				mHasContact = true;
				listView.setSelection(listIndex);
			} else {
				mHasContact = false;
			}
			SideBar.this.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			 mDialogText.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
		// Consuming every event, including ACTION_DOWN, keeps the MOVE and UP events of the
		// gesture coming to this view.
		return true;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				try {
					ContactAdapter adapter = (ContactAdapter) view.getAdapter();
					if (adapter.getEntitys() != null) {
						mHasContact = true;
						// The adapter's data holds non-contact rows ahead of the contact entities.
						// With 10 rows and 7 entities the offset is 3, so firstVisibleItem 5 maps
						// to entity 2; visible rows outside the entities highlight the star.
						int contactFirst = firstVisibleItem
								- (adapter.getDatas().size() - adapter
										.getEntitys().size());
						if (contactFirst < 0 || contactFirst >= adapter.getEntitys().size()) {
							currentItem = 0;
						} else {
							ContactEntity contact = adapter.getEntitys()
									.get(contactFirst);
							String firstZm = CharConvertUtil.getPingYin(
									contact.getName()).toUpperCase();
							Log.i("currentItem", "172 name:"+contact.getName()+"---firstZm:"+firstZm);
							if (TextUtils.isEmpty(firstZm)) {
								currentItem = 0;
							} else {
								currentItem = letters.indexOf(firstZm.charAt(0));
							}
							Log.i("currentItem", "178 currentItem:"+currentItem);
						}
					} else {
						currentItem = 0;
					}
					Log.i("currentItem", "183。。。 currentItem:"+currentItem);
					SideBar.this.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns null rather than an empty list for null or empty input.
	 */
	private List<Character> toList(char[] letters) {
		List<Character> letterList = null;
		if (letters != null && letters.length >= 1) {
			letterList = new ArrayList<Character>();
			for (char l : letters) {
				letterList.add(l);
			}
		}
		return letterList;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mWindowManager != null && !mDialogAdded) {
			mWindowManager.addView(mDialogText, mDialogText.getLayoutParams());
			mDialogAdded = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mWindowManager != null && mDialogAdded) {
			mWindowManager.removeView(mDialogText);
			mDialogAdded = false;
		}
		super.onDetachedFromWindow();
	}
}
