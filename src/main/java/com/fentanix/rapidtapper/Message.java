/*
 * Shows a short toast with the given text.
 */
package com.fentanix.rapidtapper;

import android.content.Context;
import android.widget.Toast;

public class Message {
public void message(Context context,String message){
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
}
}
