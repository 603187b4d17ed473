/*
 * Checks under Robolectric which asset file each custom text view's typeface came from. The
 * one-argument constructors give the regular face, and setTypeface(BOLD) switches to the bold one.
 */
package customviews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    /**
     * Robolectric's typeface shadow records the asset path that a face was made from and returns
     * it as the family name.
     */
    private static String font(Typeface typeface) {
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }

    @Test
    public void textViewsUseTheOpenSansAssets() {
        Context context = RuntimeEnvironment.getApplication();
        DetailsTextView details = new DetailsTextView(context);
        assertEquals("OpenSans-Regular.ttf", font(details.getTypeface()));
        details.setTypeface(Typeface.BOLD);
        assertEquals("OpenSans-Bold.ttf", font(details.getTypeface()));
        DetailsTextViewBig big = new DetailsTextViewBig(context);
        assertEquals("OpenSans-Regular.ttf", font(big.getTypeface()));
    }
}
