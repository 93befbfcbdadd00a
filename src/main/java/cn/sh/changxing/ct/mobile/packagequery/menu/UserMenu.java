/*
 * A PopMenu fixed to the package-query menu and item layouts; items, the listener and display all
 * come from PopMenu.
 */
package cn.sh.changxing.ct.mobile.packagequery.menu;

import android.content.Context;

import cn.sh.changxing.ct.mobile.R;

/**
 * 套餐查询用的弹出菜单（如账单月份选择）
 */
public class UserMenu extends PopMenu {

	public UserMenu(Context context) {
		super(context, R.layout.layout_package_query_context_menu,
				R.layout.layout_package_query_context_menu_item);
	}
}
