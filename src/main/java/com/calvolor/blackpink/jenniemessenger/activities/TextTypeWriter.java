/*
 * A text view that reveals a string one character per tick on its own Handler; typeText starts the
 * run or restarts it.
 */
package com.calvolor.blackpink.jenniemessenger.activities;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextTypeWriter extends TextView{

    public CharSequence text;
    public int position;
    public long charDelay = 150;
    public Handler handler = new Handler();
    public Runnable typeTick = new Runnable(){
        @Override
        public void run() {
            // Shows the first position characters, then advances. For "ab" the ticks show "", "a"
            // and "ab", then stop once position passes the length.
            setText(text.subSequence(0, position++));
            if(position <= text.length()){
                handler.postDelayed(typeTick, charDelay);
            }
        }
    };

    public TextTypeWriter(Context context) {
        super(context);
    }

    public void typeText(CharSequence text){

        this.text = text;
        position = 0;
        setText("");
        // Drops any pending tick so that a restart does not run two sequences at once.
        handler.removeCallbacks(typeTick);
        handler.postDelayed(typeTick, charDelay);
    }

    public void setCharacterDelay(long millis){

        charDelay = millis;

    }

    public TextTypeWriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
