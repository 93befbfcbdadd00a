/*
 * Callback that hands over the MusicCategoryItem of the list entry the user just chose.
 */
package cn.sh.changxing.ct.mobile.music.listener;

import cn.sh.changxing.ct.mobile.music.service.aidl.MusicCategoryItem;

public interface MusicOnItemSelectListener {

    /**
     * 功能: 其中一个列表项被选中时调用该方法
     *
     * @param item 歌曲分类
     */
    public void OnItemSelected(MusicCategoryItem item);
}
