/*
 * Runs one tapping round and records its result. The round length comes from the "time" extra: 3,
 * 5 or 10 seconds, or 0 for unlimited. The length also picks the high-score table. Each press on
 * the start image plays a click, raises the static count and swaps the image. The first press
 * records the start time and starts a 200 ms timer, and the timer's UI-thread task counts the
 * label down and ends the round. The end dialog calls call(), which either asks for a name through
 * Alertbox and check or goes straight to finishIt, which hands the result to Challenge.
 */
package com.fentanix.rapidtapper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends ActionBarActivity {
public static TextView timer,score;
/**
 * Wall-clock time of the first press in milliseconds, compared with till on each tick.
 */
private long second=0;
private long till=0;
public static ImageView start;
public static TextView text;
/**
 * Taps in the current round; it is static and is reset by Settings before each round, not here.
 */
public static int count=0;
/**
 * Set by the first press so that only that press starts the countdown.
 */
public static boolean isTap=false;
SoundPool soundPool;
HashMap<Integer, Integer> soundPoolMap;
int soundID = 1;
/**
 * Seconds shown on the label; it starts equal to seconds and drops by one per second of ticks.
 */
public static int cSeconds;
private float leftVolume;
private float rightVolume;
public static int seconds;
public int show=0;
Timer t;
/**
 * Stays seconds3 for any length other than 5 or 10, including unlimited mode.
 */
private String table="seconds3";
/**
 * Sent to Challenge even when empty, which happens when no record was beaten.
 */
private String Name="";
public static MainActivity mainActivity;
public static boolean read=false;
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_main);
	if(Settings.showAds){
	AdView mAdView = (AdView) findViewById(R.id.adView);
	AdRequest adRequest = new AdRequest.Builder().build();
	mAdView.loadAd(adRequest);
	}
// parseInt throws on a missing or non-numeric extra; Settings sends one of 3, 5, 10 or 0.
seconds=Integer.parseInt(getIntent().getStringExtra("time"));
cSeconds=seconds;
if(seconds==3){
	table="seconds3";
}else if(seconds==5){
	table="seconds5";
}else if(seconds==10){
	table="seconds10";
}
start=(ImageView)findViewById(R.id.start);
// Allows up to four overlapping click sounds on the music stream; the sample is loaded once and
// replayed on each press.
soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
soundPoolMap = new HashMap<Integer, Integer>();
soundPoolMap.put(soundID, soundPool.load(this, R.raw.btn, 1));
AudioManager audioManager = 
        (AudioManager) getSystemService(AUDIO_SERVICE);
    float actualVolume = audioManager.getStreamVolume(
        AudioManager.STREAM_MUSIC);
    float maxVolume = audioManager.getStreamMaxVolume(
        AudioManager.STREAM_MUSIC);
    // Current music volume as a fraction, read once: for example, 9 of 15 gives 0.6 on both
    // channels.
    float volume = actualVolume / maxVolume;
    leftVolume = rightVolume = volume;
start.setOnTouchListener(new ChangeImage());
score=(TextView)findViewById(R.id.score);
timer=(TextView)findViewById(R.id.timer);
text=(TextView)findViewById(R.id.text);
text.setText("Click on Blue Button to START\nThen Tap Fast");
if(seconds==0)
	timer.setText("Unlimited (Child Mode)");
else
timer.setText(seconds+" Seconds");
score.setText("Score: "+count);
}

private class ChangeImage implements View.OnTouchListener
{
/**
 * Round length in milliseconds, computed after seconds is parsed; 0 turns off the elapsed-time
 * check.
 */
int until=seconds*1000;
/**
 * Ticks run so far, which drive the once-per-second label update.
 */
int Scount=0;
@Override
public boolean onTouch(View v, MotionEvent event)
{
// Extra-finger downs count too, so each finger of a multi-touch tap scores a point.
if (event.getActionMasked() == MotionEvent.ACTION_DOWN||event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)
{
start.setImageResource(R.drawable.p);
soundPool.play(soundID, leftVolume, rightVolume, 1, 0, 1f);
count++;
score.setText("Score: "+count);
if(!isTap)
	Tapped();
isTap=true;
}
if (event.getActionMasked() == MotionEvent.ACTION_UP||event.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
{
start.setImageResource(R.drawable.o);
}

// Returning true consumes the gesture so that the matching up events still arrive.
return true;
}

private void Tapped(){
second=System.currentTimeMillis();
score.setText("Score: "+count);
StartcountDown();
}
private void StartcountDown(){
// The Timer is created before the unlimited check, so t is set whenever isTap is, which
// onBackPressed relies on.
t=new Timer();
// Unlimited mode schedules no ticks, so the round only ends when the player leaves.
if(cSeconds==0)
	return;
t.scheduleAtFixedRate(new TimerTask()
{
@Override
public void run()
{
// Timer tasks run on a background thread, and the views may only be changed on the UI thread.
runOnUiThread(new Runnable()
{
@Override
public void run()
{
// Each press refreshes the score label too, so unlimited rounds, which have no ticks, show the count.
score.setText("Score: "+count);
// the timer ticks every 200 ms, so five ticks make one second
if(Scount%5==0&&Scount>0){
// The first tick comes at 0 ms and leaves the label alone. For 3 seconds the label shows 2, 1 and 0
// at about 1000, 2000 and 3000 ms, and reaching 0 ends the round.
cSeconds-=1;
timer.setText(cSeconds + " Seconds");
}
Scount++;
till=System.currentTimeMillis();
// The round ends when elapsed time reaches until or when the label reaches zero or passes it.
if((((till-second>=until)&&until!=0)||cSeconds==0)||(cSeconds<0)){
start.setImageResource(R.drawable.o);
// Disabling the button stops late presses from adding to count.
start.setEnabled(false);
// Cancelling stops the ticks, so the dialog appears once.
t.cancel();
AlertDialog.Builder alert=new AlertDialog.Builder(MainActivity.this);
alert.setTitle("Stop");
alert.setMessage("Time is Over!!!");
alert.setPositiveButton("Okay",new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int which) {
call();
dialog.dismiss();
}
});
alert.show();
}
}
});
}
}, 0, 200);
}
} 
private void call(){
	SQLiteDatabase db=null;
	// Each table has its own helper on the adapter, and the matching one opens the database.
	DatabaseAdapter helper=new DatabaseAdapter(this, table);
	if(table.equals("seconds3"))
	{db=helper.helper.getWritableDatabase();}
	else
	if(table.equals("seconds5")){db=helper.helper1.getWritableDatabase();}
	else if(table.equals("seconds10")){db=helper.helper2.getWritableDatabase();}
	String columns[]={"score"};
	// Only the first row is read, as the stored best score.
	Cursor c=db.query(table, columns, null, null, null, null, null);
	int score;
	// A higher count, or no stored row at all, asks for a name. For example, with a stored 40, a
	// count of 41 asks but 40 goes straight to finishIt.
	if(c.moveToNext()){
		score=c.getInt(c.getColumnIndex("score"));
		if(count>score){
			Alertbox();
			read=true;
		}
		else{
			finishIt();
			read=false;
		}
	}
		else{
			Alertbox();
			read=true;
	}
	c.close();
	db.close();
	
}
private void Alertbox(){
	AlertDialog.Builder build=new AlertDialog.Builder(this);
	// text now points at the dialog's input field, and the Done handler reads Name from it.
	text=new EditText(this);
	build.setTitle("High Score");
	build.setMessage("Enter your Name");
	build.setView(text);
	build.setPositiveButton("Done", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		 Name=text.getText().toString();
		 check();
		 dialog.dismiss();
		}
	});
	build.show();
}
private void check(){
	// A rejected name shows a toast and reopens the dialog, repeating until the name is 1 to 10
	// characters long and not a single space.
	if(Name.length()>10){
	Toast.makeText(getApplicationContext(), "Name should be less than 10 characters", Toast.LENGTH_LONG).show();
	 Alertbox();
	}else
	if(Name.equals("")||Name.equals(" ")){
		Toast.makeText(getApplicationContext(), "Name should be vaid", Toast.LENGTH_LONG).show();
		Alertbox();
	}else
		finishIt();
}
private void finishIt(){
t=null;
// The sound pool is released before leaving, since this activity finishes next.
soundPool.release();
soundPool=null;
soundPoolMap=null;
Intent ob=new Intent(this,Challenge.class);
// The result travels as string extras.
ob.putExtra("score", String.valueOf(count));
ob.putExtra("until",String.valueOf(seconds));
ob.putExtra("table", table);
ob.putExtra("name", Name);
startActivity(ob);
// Finishing removes the ended round from the back stack.
finish();
}

@Override
public void onBackPressed() {
super.onBackPressed();
// The timer is only cancelled once a press has started the round.
if(isTap)
t.cancel();
soundPool.release();
}
public void backButton() {
onBackPressed();
}
@Override
public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
getMenuInflater().inflate(R.menu.menu_main, menu);
return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
if(item.getItemId()==R.id.rate){
	Uri o=Uri.parse("https://play.google.com/store/apps/details?id=com.example.rapidtapper");
	Intent i=new Intent(Intent.ACTION_VIEW,o);
	startActivity(i);
}
return super.onOptionsItemSelected(item);
}

}
