/*
 * Mutable holder for one home-page menu entry, keeping three ResourceReference values that the
 * adapter resolves for the icon, caption and action image; each stays null until its setter is
 * called.
 */
package cn.sh.changxing.ct.mobile.view.homepage.entity;

import cn.sh.changxing.module.android.ResourceReference;

public class HomePageMenuItem
{
	protected ResourceReference icon;
	protected ResourceReference caption;
	protected ResourceReference action;
	
	public ResourceReference getIcon()
	{
		return icon;
	}
	public void setIcon(ResourceReference icon)
	{
		this.icon = icon;
	}
	
	public ResourceReference getCaption()
	{
		return caption;
	}
	public void setCaption(ResourceReference caption)
	{
		this.caption = caption;
	}
	
	public ResourceReference getAction()
	{
		return action;
	}
	public void setAction(ResourceReference action)
	{
		this.action = action;
	}
	
}
