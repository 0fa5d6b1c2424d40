package d.b.b.c.c.n.s;

import android.content.SharedPreferences;

/**
 * Shared holder of the preferences that keep the "isRated" flag.
 */
public class b {

    public static SharedPreferences h;
}
