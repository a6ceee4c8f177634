/*
 * A two-button sex picker that inflates its layout into itself, wires both buttons to its own
 * click handler and decodes the two icon bitmaps once at construction. A click only reports 1 or 2
 * to the listener. The icons change only when the owner calls setSex, so the selected state is
 * driven from outside.
 */
package cn.cydevex.reader.ui.account.zhanghao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.reader.R;

public class SexSelectView extends FrameLayout implements View.OnClickListener
{
	private ImageView maleIcon;
	private ImageView femaleIcon;
	
	private View maleButton;
	private View femaleButton;
	
	private int sex;
	private SexSelectListener listener;
	
	private Bitmap maleBitmap;
	private Bitmap femaleBitmap;

	public SexSelectView(Context context)
	{
		super(context);
		initView(context);
	}

	/**
	 * Order matters here: the views must be found before clicks are bound, and the bitmaps must be
	 * loaded before setSex can show them.
	 */
	private void initView(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_account_sex_select, this, true);
		
		getViews();
		bindClicks();
		getBitMap();
	}
	
	private void getViews()
	{
		maleButton = this.findViewById(R.id.buttonMale);
		femaleButton = this.findViewById(R.id.buttonFemale);
		
		maleIcon = (ImageView) this.findViewById(R.id.imageMale);
		femaleIcon = (ImageView) this.findViewById(R.id.imageFemale);
	}
	
	private void bindClicks()
	{
		femaleButton.setOnClickListener(this);
		maleButton.setOnClickListener(this);
	}
	
	private void getBitMap()
	{
		maleBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.select_male);
		femaleBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.select_female);
	}
	
	public void setSex(int sex)
	{
		this.sex = sex;
		updateIcons();
	}
	
	/**
	 * Sex 1 puts maleBitmap on the male icon and femaleBitmap on the female icon. Any other value,
	 * including the default 0, swaps the two bitmaps.
	 */
	private void updateIcons()
	{
		if (this.sex == 1)
		{
			maleIcon.setImageBitmap(maleBitmap);
			femaleIcon.setImageBitmap(femaleBitmap);
		}
		else
		{
			maleIcon.setImageBitmap(femaleBitmap);
			femaleIcon.setImageBitmap(maleBitmap);
		}
	}
	
	public void setListener(SexSelectListener listener)
	{
		this.listener = listener;
	}

	/**
	 * setListener must be called before either button can be clicked, because listener is used
	 * here without a check.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.buttonMale:
			listener.onSexSelected(1);
			break;
		case R.id.buttonFemale:
			listener.onSexSelected(2);
			break;
		}
	}

}
