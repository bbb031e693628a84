/*
 * Checks that a presenter group passes lifecycle calls to its presenters in the order they were
 * added. A null entry and a removed presenter must get no calls. Each fake presenter records its
 * calls in one shared list.
 */
package com.common.ui.base.presenter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BasePresenterGroupTest {
    /**
     * All fakes share this list, so its order shows the call order across presenters.
     */
    private final List<String> calls = new ArrayList<>();

    private IPresenter presenter(String name) {
        return new IPresenter() {
            public void onCreate() {
                calls.add(name + ".onCreate");
            }

            public void onResume() {
                calls.add(name + ".onResume");
            }

            public void onPause() {
                calls.add(name + ".onPause");
            }

            public void onDestroy() {
                calls.add(name + ".onDestroy");
            }
        };
    }

    @Test
    public void theGroupPassesEachCallToEachPresenterItHolds() {
        BasePresenterGroup group = new BasePresenterGroup() {
        };
        IPresenter removed = presenter("c");
        group.add(presenter("a"));
        group.add(presenter("b"));
        group.add(removed);
        // Adding null must not throw, and the null entry must get no calls later.
        group.add(null);
        group.remove(removed);

        group.onResume();
        group.onPause();

        // c was removed, so no c entries appear, and a comes before b on each call.
        assertEquals(List.of("a.onResume", "b.onResume", "a.onPause", "b.onPause"), calls);
    }
}
