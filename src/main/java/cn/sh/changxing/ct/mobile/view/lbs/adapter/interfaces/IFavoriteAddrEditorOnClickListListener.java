package cn.sh.changxing.ct.mobile.view.lbs.adapter.interfaces;

import cn.sh.changxing.ct.mobile.db.entity.FavoriteAddrEntity;

/**
 * Check changes and delete clicks on a row of the favorite address editor list.
 */
public interface IFavoriteAddrEditorOnClickListListener {
	public void onOnCheckedChangeListener(FavoriteAddrEntity entity, boolean checked);

	public void onClickDeleteListener(FavoriteAddrEntity entity, boolean checked);
}
