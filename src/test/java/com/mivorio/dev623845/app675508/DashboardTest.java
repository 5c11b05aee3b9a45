/*
 * Robolectric tests of the dashboard on a 360x640 dp xhdpi screen, unless a test sets its own
 * qualifiers. start builds an activity through setup and idles the main looper, so layout and
 * posted work have run before any assertion. Most tests drive the launcher itself; Configurable
 * subclasses it to reach other layout, decoration and action-bar settings, read from static fields
 * set before start. The last test calls computeSpanCount directly, with no activity.
 */
package com.mivorio.dev623845.app675508;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DashboardTest {
    private static <T extends DashboardActivity> T start(Class<T> activityClass) {
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launcherListsTheGalleryInASpacedTwoColumnGrid() {
        MainDashboardActivity activity = start(MainDashboardActivity.class);
        assertTrue(activity.getSupportActionBar().isShowing());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertTrue(recycler instanceof DetachingRecyclerView);
        assertEquals(ColumnGridLayoutManager.class, recycler.getLayoutManager().getClass());
        assertEquals(2, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertTrue(recycler.getItemDecorationAt(0) instanceof SpacingItemDecoration);
        // The launcher's array yields a single row, its label taken from the manifest.
        assertEquals(1, recycler.getChildCount());
        assertEquals("Flowers", ((TextView) recycler.getChildAt(0)).getText().toString());
        // the launcher is not among the listed screens
        assertEquals(-1, activity.activityIndex);
    }

    @Test
    public void tappingAnEntryOpensThatScreen() {
        MainDashboardActivity activity = start(MainDashboardActivity.class);
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // The start goes through ActivityNavigator's interstitial, so a recorded intent here means
        // the action ran during the click.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery105584.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareStartsAChooserForATextNamingTheApp() {
        MainDashboardActivity activity = start(MainDashboardActivity.class);
        // clickMenuItem returns whether the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The app's name is the whole shared text.
        assertEquals("Flower Wallpaper", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backStopsScrollingAndLeaves() {
        Configurable.layoutType = 1;
        // Forty rows make a list long enough to scroll by 500 px.
        Configurable.classNames = new String[40];
        java.util.Arrays.fill(Configurable.classNames, "Gallery105584");
        Configurable activity = start(Configurable.class);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.smoothScrollBy(0, 500);
        // SETTLING shows the smooth scroll is still running when back is pressed.
        assertEquals(RecyclerView.SCROLL_STATE_SETTLING, recycler.getScrollState());
        activity.onBackPressed();
        // Checked with no looper idle in between, so the scroll must stop inside onBackPressed
        // itself.
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, recycler.getScrollState());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void landscapeRaisesTheSpanCountToKeepThePortraitColumnWidth() {
        // device width 1080 over 2 spans gives 540; across 1920, 4 columns of 480 come closest
        // and 5 columns of 384 stop the search
        RecyclerView recycler = start(MainDashboardActivity.class).findViewById(R.id.recycler);
        // At mdpi one dp is one pixel, so the list spans the full 1920 px width.
        assertEquals(1920, recycler.getWidth());
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // a reattached list computes from the launcher's 2 spans again, not from the 4 it got
        ViewGroup parent = (ViewGroup) recycler.getParent();
        // Removing and re-adding detaches the list from the window and attaches it again.
        parent.removeView(recycler);
        parent.addView(recycler);
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    /** Reaches the layout, decoration and action-bar branches the launcher's settings don't take. */
    public static class Configurable extends MainDashboardActivity {
        /**
         * Static because Robolectric creates the activity itself, leaving no constructor to pass
         * settings through; values stay set from one test to the next.
         */
        static int layoutType;
        static int decorationType;
        static boolean actionBarHidden;
        static String[] classNames;

        @Override
        protected int getLayoutType() {
            return layoutType;
        }

        @Override
        protected int getDecorationType() {
            return decorationType;
        }

        @Override
        protected boolean isActionBarHidden() {
            return actionBarHidden;
        }

        @Override
        public String[] getActivityClassNames() {
            return classNames;
        }
    }

    /**
     * Sets all four fields so nothing left by an earlier test leaks in; one class name keeps a
     * single row.
     */
    private static RecyclerView configured(int layoutType, int decorationType) {
        Configurable.layoutType = layoutType;
        Configurable.decorationType = decorationType;
        Configurable.actionBarHidden = false;
        Configurable.classNames = new String[] {"Gallery105584"};
        return start(Configurable.class).findViewById(R.id.recycler);
    }

    @Test
    public void layoutAndDecorationTypes() {
        RecyclerView list = configured(0, 2);
        // Class equality, not instanceof, tells the plain divider apart from its
        // ListDividerDecoration subclass, which the adaptive grid gets with the same decoration
        // type.
        assertEquals(LinearLayoutManager.class, list.getLayoutManager().getClass());
        assertEquals(DividerItemDecoration.class, list.getItemDecorationAt(0).getClass());
        // spacing is never added to a linear list
        assertEquals(0, configured(0, 1).getItemDecorationCount());

        RecyclerView adaptive = configured(2, 2);
        assertTrue(adaptive.getLayoutManager() instanceof AdaptiveGridLayoutManager);
        assertTrue(adaptive.getItemDecorationAt(0) instanceof ListDividerDecoration);

        RecyclerView columns = configured(1, 0);
        assertTrue(columns.getLayoutManager() instanceof ColumnGridLayoutManager);
        // Decoration type 0 adds no decoration.
        assertEquals(0, columns.getItemDecorationCount());
    }

    @Test
    public void ownIndexIsLookedUpOnlyWhileTheActionBarShows() {
        Configurable.layoutType = 1;
        Configurable.actionBarHidden = false;
        // The activity's own entry is its nested class name, which the package prefix turns into
        // its full name, so it is found at index 1.
        Configurable.classNames = new String[] {"Gallery105584", "DashboardTest$Configurable"};
        assertEquals(1, start(Configurable.class).activityIndex);

        Configurable.actionBarHidden = true;
        Configurable hidden = start(Configurable.class);
        assertFalse(hidden.getSupportActionBar().isShowing());
        // Hiding the action bar skips the lookup, leaving -1.
        assertEquals(-1, hidden.activityIndex);
    }

    @Test
    public void adaptiveGridPicksASpanCountWithinItsBounds() {
        // A null context is enough, as computeSpanCount reads only the bounds: here 2 to 5 spans,
        // items 100 wide and columns 150 to 300.
        AdaptiveGridLayoutManager most = new AdaptiveGridLayoutManager(null, 2, 5, 100, 150f, 300f, false);
        assertEquals(5, most.computeSpanCount(1000));   // 200 wide, the most columns that fit
        assertEquals(3, most.computeSpanCount(500));    // 166 wide; 4 would be 125, too narrow
        // When nothing fits, width over maxSpan decides: 200/5 = 40 is not over 300, so minSpan 2;
        // below, 2000/5 = 400 is, so maxSpan 5.
        assertEquals(2, most.computeSpanCount(200));    // nothing fits: too narrow even at 2
        assertEquals(5, most.computeSpanCount(2000));   // nothing fits: too wide even at 5
        AdaptiveGridLayoutManager fewest = new AdaptiveGridLayoutManager(null, 2, 5, 100, 150f, 300f, true);
        // Stretch scans up from 2: 500 and 333 exceed 300, so 4 at 250 is the first fit.
        assertEquals(4, fewest.computeSpanCount(1000)); // 250 wide, the fewest columns that fit
        AdaptiveGridLayoutManager wideItems = new AdaptiveGridLayoutManager(null, 2, 5, 240, 150f, 300f, false);
        assertEquals(4, wideItems.computeSpanCount(1000)); // 200 is under the item width
    }
}
