package lornedex.mtivendorapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import applicationConstants.Constants;
import applicationConstants.Urls;
import com.android.volley.NetworkDispatcher;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import vendorapi.VendorApi;

/** Starts the vendor API stand-in for each test and drives the app's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected VendorApi api;

    @Before
    public void startApi() throws Exception {
        // A fresh API for each test, so no test sees another's changes to api.data. BASEURL is set
        // before any screen builds a request.
        api = new VendorApi();
        Urls.BASEURL = api.baseUrl();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The state that a login of vendor 46 leaves, then the screen that it opens. */
    protected static ParentActivity loggedIn() {
        // Writes the preferences that a successful login writes, as LoginTest checks. The activity
        // then opens without the login screen.
        Constants.setPreferences(context(), Constants.VENDORID, "46");
        Constants.setPreferences(context(), Constants.LOGIN, "loggedIn");
        return Robolectric.buildActivity(ParentActivity.class).setup().get();
    }

    /** Runs the main thread, where the replies arrive, until done holds. */
    protected static void waitFor(BooleanSupplier done) {
        // At most 500 rounds of 10 ms looper time plus a 10 ms sleep, about 5 s. The sleep gives
        // Volley's network threads time to post replies to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more, so a condition met in the last round passes, and a timeout fails
        // here, not at a later assertion.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Gives a reply that should change nothing time to arrive. */
    protected static void settle() {
        // Done turns true only by the clock, so the looper keeps running for the whole 500 ms.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Taps a drawer entry and waits for its fragment. */
    protected static Fragment drawer(ParentActivity parent, int position, Class<?> shown) {
        ListView nav = (ListView) parent.findViewById(R.id.navList);
        // Passes no view; the position doubles as the row id.
        nav.performItemClick(null, position, position);
        return shown(parent, shown);
    }

    /** Waits for a fragment of that class in the placeholder. */
    protected static Fragment shown(ParentActivity parent, Class<?> shown) {
        // Waits on the class, not just on any fragment, since the placeholder can still hold the
        // previous screen.
        waitFor(() -> shown.isInstance(parent.getSupportFragmentManager().findFragmentById(R.id.placeholder)));
        return parent.getSupportFragmentManager().findFragmentById(R.id.placeholder);
    }

    /** Waits for the list to show count rows. */
    protected static ListView rows(View screen, int listId, int count) {
        ListView list = (ListView) screen.findViewById(listId);
        // The null check lets the wait start before the list has an adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /** Touches the list and shows its last row, as a user's scroll to the end does. */
    protected static void scrollToEnd(ListView list) {
        // The touch comes before the selection, as in a user's scroll. requestLayout lays the list
        // out again at the new position.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.setSelection(list.getCount() - 1);
        list.requestLayout();
    }

    /** Volley's network threads alive now, in every queue ever started. */
    protected static long volleyThreads() {
        // Counted across the whole JVM, so tests compare before and after: a rise means a new
        // request queue started.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    protected static View row(ListView list, int position) {
        // Builds a new row view from the adapter with no recycled view, whatever the list shows on
        // screen.
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** Types into a suggestion field, waits for a suggestion and taps it. */
    protected static void pick(AutoCompleteTextView field, String typed, int position) {
        field.setText(typed);
        // settle gives the suggestions time to arrive before the adapter is checked.
        settle();
        waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > position);
        // The listener gets a ListView over the field's adapter, standing for the suggestion
        // popup.
        ListView shown = new ListView(field.getContext());
        shown.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(shown, null, position, position);
    }
}
