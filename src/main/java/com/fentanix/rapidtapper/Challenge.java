/*
 * Builds the result screen from the round's intent extras. When asked, it first stores a new best
 * in the named table, then shows the round's score and that table's best.
 */
package com.fentanix.rapidtapper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

/**
 * The result screen. MainActivity.read is true when the round set a new high score and a name was
 * taken: then name and score become the best of the round's table.
 */
public class Challenge extends ActionBarActivity {
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_challenge);
Intent i=getIntent();
// The adapter works on the table that the extras name, such as seconds3 for a 3-second round.
DatabaseAdapter db=new DatabaseAdapter(this, i.getStringExtra("table"));
if(MainActivity.read)
	db.setBest(i.getStringExtra("name"), Integer.parseInt(i.getStringExtra("score")));
// The best is read after any write, so a best that was just set is the one the screen shows.
String[] best=db.getBest();
((TextView)findViewById(R.id.score)).setText("Your Score: "+i.getStringExtra("score")+" in "+i.getStringExtra("until")+" Seconds");
((TextView)findViewById(R.id.best)).setText("High Score: "+best[1]+" by "+best[0]);
}
}
