/*
 * Shows a titleless confirmation dialog whose delete button removes the entry at the given index
 * from the caller's picture list and then closes the dialog. The list is changed in place, because
 * the dialog keeps the same reference. Tapping outside closes the dialog without removing
 * anything.
 */
package cn.sh.changxing.ct.mobile.dialog.share;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.sh.changxing.ct.mobile.R;

import java.util.List;

/**
 * ClassName: PicDeleteTipDialog 
 * Description: TODO(图像删除提示对话框)
 */
public class PicDeleteTipDialog extends Dialog { 
    private Button mDelete;
    private List<String> picList;
    public PicDeleteTipDialog(final Context context, List<String> list, final int index) {
        super(context, R.style.share_del_pic_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        picList = list;
        setContentView(R.layout.layout_share_dialog_pic_delete_tip);
        mDelete = (Button)findViewById(R.id.share_dialog_pic_delete_tip_delete);
        mDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
            	// A null list or an index at or past the end (for example 3 in a list of 3) skips
            	// the removal, but the dialog still dismisses.
            	if(picList != null && index < picList.size()){
            		picList.remove(index);
            	}
            	dismiss();
            }
        });
        this.setCanceledOnTouchOutside(true);
    }

}
