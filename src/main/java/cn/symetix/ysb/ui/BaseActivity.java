/*
 * Common base for the app's activities. onCreate inflates the layout the subclass names in
 * getContentView and binds its views. onDestroy ends every RxJava subscription that subclasses put
 * into mSubscriptions. It also reads string and Parcelable arguments from restored state or from
 * the launch intent.
 */
package cn.symetix.ysb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import butterknife.ButterKnife;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
    /**
     * Unsubscribed in onDestroy; in RxJava 1, anything added after that is unsubscribed at once.
     */
    protected final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public abstract int getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        // Binding must follow setContentView so that the annotated views exist to be found.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }

    public Activity getActivity() {
        return this;
    }

    // The saved state when it holds key, else the intent's extras.
    private Bundle bundle(Bundle savedInstanceState, String key) {
        return savedInstanceState != null && savedInstanceState.containsKey(key) ? savedInstanceState : getIntent().getExtras();
    }

    /**
     * Returns null when neither source has a bundle. For example, saved state without key falls
     * back to the intent's extras.
     */
    public Parcelable getIntentBundleParcelable(Bundle savedInstanceState, String key) {
        Bundle bundle = bundle(savedInstanceState, key);
        return bundle == null ? null : bundle.getParcelable(key);
    }

    public String getIntentBundleString(Bundle savedInstanceState, String key) {
        Bundle bundle = bundle(savedInstanceState, key);
        return bundle == null ? null : bundle.getString(key);
    }

    @Override
    public void onClick(View v) {
    }
}
