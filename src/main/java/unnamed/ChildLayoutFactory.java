/*
 * Builds the layout objects used to place children before and after an anchor view. Each build
 * method gets a fresh builder from the StateFactory and passes it through applyCommonSettings. It
 * then sets the anchor rect, anchor, gravity, row placer, spacing and item counter for its own
 * direction. The same placedItems list instance goes into every builder this factory makes.
 * applyStartSettings and applyEndSettings later overwrite gravity and spacing on a layout that has
 * already been built.
 */
package unnamed;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.anchor.AnchorViewState;

import java.util.ArrayList;
import java.util.List;

public class ChildLayoutFactory {

    /**
     * Supplies the start and end builders and converts an AnchorViewState into the anchor rect for
     * each direction.
     */
    private StateFactory stateFactory;

    /**
     * Read from the layout manager once, in the constructor, and reused for every builder rather
     * than fetched again on each build.
     */
    private com.beloo.widget.chipslayoutmanager.cache.ViewCacheStorage positionStorage;
    private ChipsLayoutManager layoutManager;
    private AnchorStrategy anchorStrategy;
    private GravityPolicy gravityPolicy;
    private SpacingProvider spacingProvider;
    private LayoutConfig layoutConfig;
    private RowPlacer rowPlacer;

    /**
     * Created together with the factory and handed by reference to every builder in
     * applyCommonSettings, so all built layouts hold this one list.
     */
    private List<RowItem> placedItems = new ArrayList<>();

    /**
     * Start and end layouts share the layout manager, canvas, gravity resolver, position storage,
     * layout config and placed items; they differ in anchor rect, anchor, gravity, row placer,
     * spacing and item counter, so each has its own build method.
     */
    ChildLayoutFactory(ChipsLayoutManager chipsLayoutManager, StateFactory stateFactory,
                       AnchorStrategy anchorStrategy, GravityPolicy gravityPolicy,
                       SpacingProvider spacingProvider,
                       LayoutConfig layoutConfig,
                       RowPlacer rowPlacer) {
        this.stateFactory = stateFactory;

        this.positionStorage = chipsLayoutManager.getViewPositionsStorage();
        this.layoutManager = chipsLayoutManager;
        this.anchorStrategy = anchorStrategy;

        this.gravityPolicy = gravityPolicy;
        this.spacingProvider = spacingProvider;
        this.layoutConfig = layoutConfig;
        this.rowPlacer = rowPlacer;
    }

    private LayoutState.Builder createStartBuilder() {
        return stateFactory.createStartBuilder();
    }

    private LayoutCanvas getCanvas() {
        return layoutManager.getCanvas();
    }

    private LayoutState.Builder createEndBuilder() {
        return stateFactory.createEndBuilder();
    }

    private Rect getStartAnchorRect(@NonNull AnchorViewState anchorState) {
        return stateFactory.getStartAnchorRect(anchorState);
    }

    private Rect getEndAnchorRect(AnchorViewState anchorState) {
        return stateFactory.getEndAnchorRect(anchorState);
    }

    /**
     * Common settings for start and end layout
     *
     * @param builder layout builder
     * @return common builder
     */
    @NonNull
    private LayoutState.Builder applyCommonSettings(LayoutState.Builder builder) {
        // Mutates the builder in place; the returned reference is the same builder, which the
        // build methods below ignore.
        builder.layoutManager(layoutManager);
        builder.canvas(getCanvas());
        builder.childGravityResolver(layoutManager.getChildGravityResolver());
        builder.positionStorage(positionStorage);
        builder.layoutConfig(layoutConfig);
        builder.placedItems(placedItems);
        return builder;
    }

    @NonNull
    public final LayoutBase applyStartSettings(@NonNull LayoutBase layout) {
        // The cast throws ClassCastException if the layout is a LayoutBase that is not a
        // LayoutState.
        LayoutState state = (LayoutState) layout;
        state.setGravity(gravityPolicy.getStartGravity());
        state.setSpacing(spacingProvider.getStartSpacing());
        return state;
    }


    @NonNull
    public final LayoutBase applyEndSettings(@NonNull LayoutBase layout) {
        LayoutState state = (LayoutState) layout;
        state.setGravity(gravityPolicy.getEndGravity());
        state.setSpacing(spacingProvider.getEndSpacing());
        return state;
    }

    @Nullable
    public final LayoutBase buildStartLayout(@NonNull AnchorViewState anchorViewState) {
        LayoutState.Builder builder = createStartBuilder();
        applyCommonSettings(builder);
        builder.anchorRect(getStartAnchorRect(anchorViewState));
        builder.anchor(anchorStrategy.getStartAnchor());
        builder.gravity(gravityPolicy.getStartGravity());
        builder.rowPlacer(rowPlacer);
        builder.spacing(spacingProvider.getStartSpacing());
        // The item count is read from the layout manager on each build, so a layout reflects the
        // item count at the moment it was built.
        builder.itemCount(new ItemCount(layoutManager.getItemCount()));
        return builder.build();
    }

    @NonNull
    public final LayoutBase buildEndLayout(@NonNull AnchorViewState anchorViewState) {
        LayoutState.Builder builder = createEndBuilder();
        applyCommonSettings(builder);
        builder.anchorRect(getEndAnchorRect(anchorViewState));
        builder.anchor(anchorStrategy.getEndAnchor());
        builder.gravity(gravityPolicy.getEndGravity());
        // End layouts wrap the shared row placer in a LastRowAligner and pass true when the layout
        // manager reports that its strategy is not applied to the last row.
        builder.rowPlacer(new LastRowAligner(rowPlacer, !layoutManager.isStrategyAppliedWithLastRow()));
        builder.spacing(spacingProvider.getEndSpacing());
        // The end direction wraps the same count in ItemCountLimit instead of the ItemCount used
        // by the start direction.
        builder.itemCount(new ItemCountLimit(layoutManager.getItemCount()));
        return builder.build();
    }
}
