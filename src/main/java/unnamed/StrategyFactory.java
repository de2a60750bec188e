/*
 * Builds spacing providers for the layout manager given at construction, one for left-to-right and
 * one for top-to-bottom placement.
 */
package unnamed;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;

public class StrategyFactory {

    private ChipsLayoutManager layoutManager;

    public StrategyFactory(ChipsLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public SpacingProvider createLeftToRight() {
        return new LeftToRightStrategy(layoutManager);
    }

    public SpacingProvider createTopToBottom() {
        return new TopToBottomStrategy(layoutManager);
    }

}
