/*
 * Shows a merchandise screen with one of two t-shirt designs, picked at random in onCreate, and
 * opens the shop link for the shown design. The flag set in onCreate is what ties the image on
 * screen to the link each buy button opens later, and both buy handlers then close the screen.
 */
package com.melvevik.lickjungle.shred;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvevik.lickjungle.shred.free.R;

public class MerchActivity extends AppCompatActivity {
	
	/**
	 * True means the layout's default image is showing; onCreate sets it to false when it swaps in
	 * the second design.
	 */
	boolean useFirstVariant = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merch);
		
		Button redBubble = findViewById(R.id.buttonRedBubbleTshirt);
		ImageView merchImage = findViewById(R.id.merchImageView);
		
		// On devices where isAmazonDevice is true only the other shop button stays visible.
		if (AppUtils.isAmazonDevice(this))
			redBubble.setVisibility(View.GONE);
		
		//Choose random t-shirt design
		if (Math.random() < 0.5){
			merchImage.setImageResource(R.drawable.secondtshirtlow);
			useFirstVariant = false;
		}
		
	}
	
	public void buyredbubbletshirt(View v)
	{
		if (useFirstVariant)
		AppUtils.openUrl(this, getResources().getString(R.string.firstredbubbletshirt));
		else
			AppUtils.openUrl(this, getResources().getString(R.string.secondredbubbletshirt));
		finish();
	}
	
	public void buyamazontshirt(View v)
	{
		if (useFirstVariant)
		AppUtils.openUrl(this, getResources().getString(R.string.firstamazontshirt));
		else
			AppUtils.openUrl(this, getResources().getString(R.string.secondamazontshirt));
		
		finish();
	}
	
	public void closeActivity(View v){
		finish();
	}

}
