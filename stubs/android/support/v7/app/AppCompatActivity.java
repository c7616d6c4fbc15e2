// Stand-in for appcompat-v7's AppCompatActivity, which no registry here serves: a support-v4
// FragmentActivity that hands the toolbar to the framework action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

	public void setSupportActionBar(Toolbar toolbar) {
		// Unlike appcompat, which installs its own support bar, this hands the toolbar to
		// setActionBar.
		setActionBar(toolbar);
	}

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}
