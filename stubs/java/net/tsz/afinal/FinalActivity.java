// Stand-in for afinal's net.tsz.afinal.FinalActivity (the afinal library can't be had): an
// Activity with nothing added, as the list sample calls no member of its own.
package net.tsz.afinal;

import android.app.Activity;

public class FinalActivity extends Activity {
}
