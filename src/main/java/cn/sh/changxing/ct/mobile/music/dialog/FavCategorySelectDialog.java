/*
 * Shows music categories in a list dialog with no title bar and reports the one the user taps. The
 * constructor binds the given list to a ListView through an adapter built from that same list. The
 * item-click handler looks up the tapped position in the list, passes that item to the supplied
 * listener, then closes the dialog, so one tap is one selection.
 */
package cn.sh.changxing.ct.mobile.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.music.listener.MusicOnItemSelectListener;
import cn.sh.changxing.ct.mobile.music.service.aidl.MusicCategoryItem;
import cn.sh.changxing.ct.mobile.view.music.adapter.FavCategorySelectListAdapter;

import java.util.List;

@SuppressWarnings("unused")
public class FavCategorySelectDialog extends Dialog {

    private ListView mListView;
    private FavCategorySelectListAdapter mAdapter;
    private MusicOnItemSelectListener mListener;

    private List<MusicCategoryItem> categoryDataList;

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes categoryDataList directly, which matches the rows because the
            // adapter was built from this list; the listener must be non-null, since it is called
            // without a check.
            mListener.OnItemSelected(categoryDataList.get(position));
            // Dismissing after the callback means the listener runs while the dialog is still
            // showing.
            FavCategorySelectDialog.this.dismiss();
        }
    };

    public FavCategorySelectDialog(Context context, List<MusicCategoryItem> categoryDataList, MusicOnItemSelectListener listener) {
        super(context);

        // 去掉对话框头部标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_music_fav_category_select_dialog);
        // Both the list and the listener are kept for the click handler, which runs later than
        // this constructor.
        this.categoryDataList = categoryDataList;
        this.mListener = listener;

        mListView = (ListView) findViewById(R.id.fav_category_select_dialog_list);
        mAdapter = new FavCategorySelectListAdapter(context, categoryDataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

}
