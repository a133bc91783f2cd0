/*
 * Checks, under Robolectric, which page numbers EndlessScrollListener passes to onLoadMore as a
 * faked layout manager reports a growing item count. scrollTo sets the item count and first
 * visible position that the layout manager returns, then fires one scroll. Each requested page is
 * recorded in pages for the assertions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The paging rule that the list screens load their next page by. */
@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {

    private int itemCount;
    private int firstVisible;
    private final List<Integer> pages = new ArrayList<>();

    private final LinearLayoutManager layoutManager = new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int findFirstVisibleItemPosition() {
            return firstVisible;
        }
    };

    private final RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication()) {
        @Override
        public int getChildCount() {
            // Fixed at five children, so with the first visible item at 15 of 20 the last item is
            // on screen.
            return 5;
        }
    };

    private final EndlessScrollListener listener = new EndlessScrollListener(layoutManager) {
        @Override
        public void onLoadMore(int currentPage) {
            pages.add(currentPage);
        }
    };

    private void scrollTo(int first, int total) {
        firstVisible = first;
        itemCount = total;
        // Only the two fields change between calls, and each call is the same downward scroll of
        // 10.
        listener.onScrolled(view, 0, 10);
    }

    @Test
    public void asksForEachNextPageOnlyAfterTheLastOneGrewTheList() {
        scrollTo(0, 20);
        scrollTo(10, 20);
        assertEquals(List.of(), pages);
        scrollTo(15, 20);
        assertEquals(List.of(2), pages);
        scrollTo(15, 20);
        assertEquals("no second request while page 2 has added nothing", List.of(2), pages);
        scrollTo(35, 40);
        assertEquals(List.of(2, 3), pages);

        // After this reset, the same position at 20 items is expected to request page 2 again.
        listener.resetState(0, true);
        scrollTo(15, 20);
        assertEquals(List.of(2, 3, 2), pages);
    }
}
