/*
 * Robolectric tests that drive the app from its launcher. launch and round build Settings, then
 * build MainActivity from the intent that Settings started. touch and tap send events to the
 * static MainActivity.start view, and awaitEnd polls the main looper in wall-clock time until the
 * round's "Stop" dialog shows. play chains these steps into a whole round, and name answers the
 * high-score dialog so that later steps can read the Challenge intent MainActivity started. The
 * tests share state through the statics of Settings and MainActivity, which is why adsOn resets
 * showAds before each test.
 */
package com.fentanix.rapidtapper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RapidTapperTest {
/**
 * The store page that the rate menu item must open with ACTION_VIEW, from both Settings and
 * MainActivity.
 */
static final String STORE="https://play.google.com/store/apps/details?id=com.example.rapidtapper";
/**
 * Index k pairs with labels[k] and times[k] in the tests below, e.g. s5 shows "3 Seconds" and
 * sends time "3".
 */
static final int[] RADIOS={R.id.s5,R.id.s10,R.id.s20,R.id.unlimited};
Application app=RuntimeEnvironment.getApplication();

@Before
public void adsOn(){
// showAds is static, and the paid-flag test leaves it false, so it is set again before every test.
Settings.showAds=true;
}

/** Starts the manifest's launcher, as Android does. */
Settings launch() throws Exception{
Intent i=app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
// Going through the launcher intent makes the cast fail if the manifest launches another activity.
// setup runs create, start and resume.
return (Settings)Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class),i).setup().get();
}

/** Opens MainActivity as Settings' start button does for the given radio button. */
MainActivity round(int radio) throws Exception{
Settings s=launch();
((RadioButton)s.findViewById(radio)).setChecked(true);
s.findViewById(R.id.started).performClick();
// The round screen is built from the exact intent Settings started, so it gets the time extra that
// Settings chose.
return Robolectric.buildActivity(MainActivity.class,shadowOf(s).getNextStartedActivity()).setup().get();
}

static void touch(int action,int fingers){
long t=SystemClock.uptimeMillis();
MotionEvent.PointerCoords c=new MotionEvent.PointerCoords();
// Both pointers sit at the origin with ids 0 and 1. fingers picks how many of them the event
// carries, and the upper bits of action pick which pointer changed.
MainActivity.start.dispatchTouchEvent(MotionEvent.obtain(t,t,action,fingers,new int[]{0,1},new MotionEvent.PointerCoords[]{c,c},0,1,1,0,0,0,0));
}

static void tap(int times){
// A tap is one finger down and then up. Each press counts, so tap(4) adds 4 to the score.
for(int k=0;k<times;k++){touch(MotionEvent.ACTION_DOWN,1);touch(MotionEvent.ACTION_UP,1);}
}

static int image(){
// This is the resource id the start view's drawable was created from. R.drawable.p shows after a
// press and R.drawable.o after a release.
return shadowOf(MainActivity.start.getDrawable()).getCreatedFromResId();
}

static String text(View v){
return ((TextView)v).getText().toString();
}

static AlertDialog dialog(String title){
AlertDialog d=ShadowAlertDialog.getLatestAlertDialog();
// Returns null unless the latest dialog is showing with this title. A dismissed dialog or one with
// another title also gives null, so the method doubles as a check for whether that dialog is up.
return d!=null&&d.isShowing()&&title.equals(shadowOf(d).getTitle().toString())?d:null;
}

static void okay(AlertDialog d){
d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
// The idle runs whatever the click posted to the main looper, such as the next dialog or an
// activity start, before the test looks for it.
shadowOf(Looper.getMainLooper()).idle();
}

/** Runs the main looper until "Stop" shows: ms since from, or -1 once limit ms have passed. */
static long awaitEnd(long from,long limit) throws InterruptedException{
// Real time must pass for the round's clock. The loop therefore sleeps 50 ms and then idles the
// looper to run callbacks that are now due, so the result can be up to about one poll late.
while(dialog("Stop")==null){
if(System.currentTimeMillis()-from>limit)return -1;
Thread.sleep(50);
shadowOf(Looper.getMainLooper()).idle();
}
return System.currentTimeMillis()-from;
}

/** Plays a round of the given taps to its end and presses "Okay". */
MainActivity play(int radio,int taps) throws Exception{
MainActivity a=round(radio);
tap(taps);
// The 12 s limit covers the longest choice, 10 s, with room for polling. A round that never shows
// Stop fails here.
assertTrue(awaitEnd(System.currentTimeMillis(),12000)>0);
okay(dialog("Stop"));
return a;
}

static void name(String name){
// The name goes into the view that MainActivity.text refers to while the dialog is up, and Okay
// then judges it.
MainActivity.text.setText(name);
okay(dialog("High Score"));
}

static Challenge challenge(Intent i){
return Robolectric.buildActivity(Challenge.class,i).setup().get();
}

@Test
public void launcherShowsRoundLengthsStartAndAds() throws Exception{
Settings s=launch();
String[] labels={"3 Seconds","5 Seconds","10 Seconds","Unlimited (Child Mode)"};
for(int k=0;k<4;k++)assertEquals(labels[k],text(s.findViewById(RADIOS[k])));
assertTrue(s.findViewById(R.id.started).isShown());
assertTrue(s.findViewById(R.id.adView).isShown());
// The interstitial counts as loaded as soon as loadAd is called, because the ad stub sets its flag
// there.
assertTrue(s.mInterstitialAd.isLoaded());
}

@Test
public void storedPaidFlagTurnsAdsOffAndBackLeavesAtOnce() throws Exception{
// Opening the helper creates noadstable with its noads column, so this raw insert stores the paid
// flag before launch.
new DatabaseAdapter.Helper(app,"noadstable").getWritableDatabase().execSQL("INSERT INTO noadstable VALUES (1)");
Settings s=launch();
assertFalse(Settings.showAds);
assertNull(s.mInterstitialAd);
s.onBackPressed();
assertTrue(s.isFinishing());
}

@Test
public void firstBackShowsInterstitialAndStaysNextLeaves() throws Exception{
Settings s=launch();
s.onBackPressed();
// With ads on, the first back press leaves Settings open, unlike the paid case, where one press
// finishes it.
assertFalse(s.isFinishing());
s.onBackPressed();
assertTrue(s.isFinishing());
}

@Test
public void startedSendsTheCheckedRoundLengthAndResetsTheRound() throws Exception{
Settings s=launch();
// These are preset to 9 and true, so the click proves that Settings resets count and isTap.
MainActivity.count=9;
MainActivity.isTap=true;
s.findViewById(R.id.started).performClick();
Intent i=shadowOf(s).getNextStartedActivity();
assertEquals(MainActivity.class.getName(),i.getComponent().getClassName());
// Before any radio is touched, the layout's default choice sends "10".
assertEquals("10",i.getStringExtra("time"));
assertEquals(0,MainActivity.count);
assertFalse(MainActivity.isTap);
// Unlimited sends "0" instead of a length.
String[] times={"3","5","10","0"};
for(int k=0;k<4;k++){
((RadioButton)s.findViewById(RADIOS[k])).setChecked(true);
s.findViewById(R.id.started).performClick();
assertEquals(times[k],shadowOf(s).getNextStartedActivity().getStringExtra("time"));
}
}

@Test
public void menusOpenAboutAndRate() throws Exception{
Settings s=launch();
shadowOf(s).clickMenuItem(R.id.about);
About about=Robolectric.buildActivity(About.class,shadowOf(s).getNextStartedActivity()).setup().get();
// About's layout root is the first child of the content frame, and only the start of its text is
// checked.
assertTrue(text(((ViewGroup)about.findViewById(android.R.id.content)).getChildAt(0)).startsWith("Rapid Tapper"));
MainActivity a=round(R.id.s5);
// Both screens carry the rate item and must open the same page.
for(Activity screen:new Activity[]{s,a}){
shadowOf(screen).clickMenuItem(R.id.rate);
Intent i=shadowOf(screen).getNextStartedActivity();
assertEquals(Intent.ACTION_VIEW,i.getAction());
assertEquals(STORE,i.getDataString());
}
}

@Test
public void messageShowsShortToast(){
new Message().message(app,"Hello");
assertEquals("Hello",ShadowToast.getTextOfLatestToast());
assertEquals(Toast.LENGTH_SHORT,ShadowToast.getLatestToast().getDuration());
}

@Test
public void timedRoundCountsFromFirstPressAndEndsAfterItsSeconds() throws Exception{
MainActivity a=round(R.id.s5);
assertEquals("3 Seconds",text(MainActivity.timer));
assertEquals("Score: 0",text(MainActivity.score));
assertEquals("Click on Blue Button to START\nThen Tap Fast",text(MainActivity.text));
// from is taken just before the first press, because the round's clock must start at that press.
long from=System.currentTimeMillis();
touch(MotionEvent.ACTION_DOWN,1);
assertEquals(R.drawable.p,image());
// The press also plays the btn sound through the activity's soundPool.
assertTrue(shadowOf(a.soundPool).wasResourcePlayed(R.raw.btn));
touch(MotionEvent.ACTION_UP,1);
assertEquals(R.drawable.o,image());
// One press plus four taps gives the score of 5 checked below.
tap(4);
// About 1.3 s after the first press, the label has dropped from 3 to 2 and the round has not
// ended.
assertEquals(-1,awaitEnd(from,1300));
assertEquals("2 Seconds",text(MainActivity.timer));
assertEquals(-1,awaitEnd(from,2500));
// The round ends between 3 and 4 s after the first press: 3 s of play plus polling and looper
// delay.
long end=awaitEnd(from,6000);
assertTrue("ended after "+end+" ms",end>=3000&&end<4000);
assertFalse(MainActivity.start.isEnabled());
assertEquals("Score: 5",text(MainActivity.score));
assertEquals("Time is Over!!!",shadowOf(dialog("Stop")).getMessage().toString());
}

@Test
public void secondFingerPressCounts() throws Exception{
round(R.id.unlimited);
// This puts pointer index 1 into the action's index bits, so the events below refer to the second
// finger: 1<<8 is 256, and ACTION_POINTER_DOWN (5) | 256 is 261.
int second=1<<MotionEvent.ACTION_POINTER_INDEX_SHIFT;
touch(MotionEvent.ACTION_DOWN,1);
touch(MotionEvent.ACTION_POINTER_DOWN|second,2);
// Every finger's press counts, so one down plus one pointer down makes 2.
assertEquals(2,MainActivity.count);
touch(MotionEvent.ACTION_POINTER_UP|second,2);
// Lifting the second finger alone already shows the released image.
assertEquals(R.drawable.o,image());
}

@Test
public void unlimitedRoundShowsEachTapAndNeverEnds() throws Exception{
round(R.id.unlimited);
assertEquals("Unlimited (Child Mode)",text(MainActivity.timer));
long from=System.currentTimeMillis();
tap(7);
assertEquals("Score: 7",text(MainActivity.score));
// No Stop dialog comes within 1.5 s and the label stays, because Unlimited has no clock.
assertEquals(-1,awaitEnd(from,1500));
assertEquals("Unlimited (Child Mode)",text(MainActivity.timer));
}

@Test
public void backLeavesTheRoundWithoutAnEnd() throws Exception{
MainActivity a=round(R.id.s5);
long from=System.currentTimeMillis();
tap(1);
// Back is pressed during the 3-second round, after the first tap has started its clock.
a.onBackPressed();
assertTrue(a.isFinishing());
// 3.6 s passes the round's 3 s with margin, yet no Stop dialog comes once the activity is
// finishing.
assertEquals(-1,awaitEnd(from,3600));
}

@Test
public void higherScoreTakesAValidNameAndBecomesTheBestToBeat() throws Exception{
// This relies on seconds3 holding no best yet, so five taps bring the name prompt.
MainActivity a=play(R.id.s5,5);
AlertDialog ask=dialog("High Score");
assertEquals("Enter your Name",shadowOf(ask).getMessage().toString());
// Eleven characters are refused and the dialog is shown again, which assertNotSame checks by
// identity.
name("Abcdefghijk");
assertEquals("Name should be less than 10 characters",ShadowToast.getTextOfLatestToast());
assertNotSame(ask,ask=dialog("High Score"));
// An empty name is refused too, with its own toast, and again a new dialog follows.
name("");
assertEquals("Name should be vaid",ShadowToast.getTextOfLatestToast());
assertNotSame(ask,dialog("High Score"));
name("Bo");
// Once a name is taken, MainActivity starts Challenge with the round's seconds and its table.
Intent i=shadowOf(a).getNextStartedActivity();
assertEquals("3",i.getStringExtra("until"));
assertEquals("seconds3",i.getStringExtra("table"));
Challenge c=challenge(i);
assertEquals("Your Score: 5 in 3 Seconds",text(c.findViewById(R.id.score)));
assertEquals("High Score: 5 by Bo",text(c.findViewById(R.id.best)));

// A second 5-tap round only ties the best, so no prompt comes, the name extra is empty and Bo
// stays.
i=shadowOf(play(R.id.s5,5)).getNextStartedActivity();
assertNull(dialog("High Score"));
assertEquals("",i.getStringExtra("name"));
assertEquals("High Score: 5 by Bo",text(challenge(i).findViewById(R.id.best)));

// Six taps beat the best of 5, so the prompt comes back.
play(R.id.s5,6);
assertNotNull(dialog("High Score"));
}

@Test
public void eachLengthIsJudgedOnItsOwnBest() throws Exception{
// A best of 100 in the 3-second table must not stop a 1-tap round of another length from becoming
// that length's best.
new DatabaseAdapter(app,"seconds3").setBest("Al",100);
MainActivity a=play(R.id.s10,1);
name("Cy");
Challenge c=challenge(shadowOf(a).getNextStartedActivity());
assertEquals("High Score: 1 by Cy",text(c.findViewById(R.id.best)));
// A fresh adapter finds the 3-second table untouched by the round.
assertEquals("Al",new DatabaseAdapter(app,"seconds3").getBest()[0]);
}
}
