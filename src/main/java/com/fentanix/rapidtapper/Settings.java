/*
 * Lets the player choose a round length and starts MainActivity with it as the "time" extra. On
 * creation it reads the no-ads flag through DatabaseAdapter, and a value of 1 turns off both
 * banner and interstitial ads. showAds is static, so MainActivity follows the same flag. When ads
 * are on, the first back press is held to show the interstitial.
 */
package com.fentanix.rapidtapper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Settings extends ActionBarActivity {
private ImageView started;
private RadioGroup rg;
private RadioButton s5,s10,s20,unlimited;
/**
 * Sent as the time extra; it stays 10 when no radio button is checked.
 */
private String time="10";
public static boolean showAds=true;
public static int countAds=0;
InterstitialAd mInterstitialAd ;
/**
 * Set by the first back press so that the second one leaves.
 */
private boolean isBack=false;
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_settings);
DatabaseAdapter db=new DatabaseAdapter(this, "noadstable");
int noAds=db.getAllData();
// Only 1 turns ads off, and nothing here sets showAds back to true.
if(noAds==1){
	showAds=false;
}
if(showAds){
AdView mAdView = (AdView) findViewById(R.id.adView);
AdRequest adRequest = new AdRequest.Builder().build();
mAdView.loadAd(adRequest);
mInterstitialAd=new InterstitialAd(this);
mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
AdRequest aRequest=new AdRequest.Builder().build();
mInterstitialAd.loadAd(aRequest);
}
rg=(RadioGroup)findViewById(R.id.radioGroup);
s5=(RadioButton)findViewById(R.id.s5);
s10=(RadioButton)findViewById(R.id.s10);
s20=(RadioButton)findViewById(R.id.s20);
unlimited=(RadioButton)findViewById(R.id.unlimited);
started=(ImageView)findViewById(R.id.started);
started.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
	// The buttons map to 3, 5, 10 and 0 seconds, where 0 means unlimited.
	if(s5.isChecked())
{time="3";}
else if(s10.isChecked())
{time="5";}
else if(s20.isChecked())
{time="10";}
else if(unlimited.isChecked())
	{
	time="0";
	}
// Resets the static round state shared with MainActivity, because ending a round does not clear
// it.
MainActivity.isTap=false;MainActivity.count=0;
Intent ob=new Intent(Settings.this,MainActivity.class);
ob.putExtra("time", time);
startActivity(ob);
}
});
}

@Override
public void onBackPressed() {
	// the first back press shows the interstitial ad instead of leaving
	if(showAds){
		if(isBack){
	super.onBackPressed();
		}else{
		isBack=true;
			// If the ad has not loaded, this press shows nothing, but the next press still leaves.
			if(mInterstitialAd.isLoaded()){
				mInterstitialAd.show();
			}
		}
	}else{
		super.onBackPressed();
	}
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
getMenuInflater().inflate(R.menu.menu_settings, menu);
return true;
}
@Override
public boolean onOptionsItemSelected(MenuItem item) {
int id = item.getItemId();
// About and rate each open another screen and then fall through to the default handling.
if(id==R.id.about){
	Intent o=new Intent(this,About.class);
	startActivity(o);
}
if(id==R.id.rate){
	Uri o=Uri.parse("https://play.google.com/store/apps/details?id=com.example.rapidtapper");
	Intent i=new Intent(Intent.ACTION_VIEW, o);
	startActivity(i);
}
return super.onOptionsItemSelected(item);
}

}
