/*
 * Sizes a round progress bar inside one of three panels so it fills the panel height left over
 * after its title. Each measure pass picks the bar and title children by the panel's own view id,
 * makes the bar square, and then lets RelativeLayout measure as usual.
 */
package cn.sh.changxing.ct.mobile.view.packagequery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.progressbar.comm.RoundProgressBar;

public class ServiceRelativeLayout extends RelativeLayout{

	public ServiceRelativeLayout(Context context){
		super(context);
	}
	
	public ServiceRelativeLayout(Context context,AttributeSet attrs){
		super(context, attrs);
	}

	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int layouHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		// Skipped when the spec carries no height, so the bar keeps its existing size.
		if(layouHeight > 0){
			RoundProgressBar progressBar = null;
			TextView mTextView = null;
			switch(this.getId()){
			case R.id.rl_residual_flow:{ //剩余流量
				progressBar = (RoundProgressBar)findViewById(R.id.roundProgressBar_residual_flow);
				mTextView = (TextView)findViewById(R.id.tv_residual_flow_title);
			}
			break;
			case R.id.rl_surplus_time:{ //剩余时长
				progressBar = (RoundProgressBar)findViewById(R.id.roundProgressBar_surplus_time);
				mTextView = (TextView)findViewById(R.id.tv_surplus_time_title);
			}
			break;
			case R.id.rl_sms_number: { //剩余短信
				progressBar = (RoundProgressBar)findViewById(R.id.roundProgressBar_sms_number);
				mTextView = (TextView)findViewById(R.id.tv_sms_number_title);
			}
			break;
			// Any other id leaves both children null, so no resize happens.
			default:
				break;
			}
			if(progressBar != null && mTextView != null){
				// The title has not been measured in this pass yet, so this is its height from the
				// previous pass.
				int mTitleHeight = mTextView.getMeasuredHeight();
				mTitleHeight = layouHeight - mTitleHeight;
				ViewGroup.LayoutParams mParams = progressBar.getLayoutParams();
				mParams.height = mTitleHeight;
				mParams.width = mTitleHeight;
				// Example: a 300 px panel with a 60 px title gives a 240 x 240 bar; the new params
				// take effect in the super.onMeasure call below.
				progressBar.setLayoutParams(mParams);
			}
				
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	
}
