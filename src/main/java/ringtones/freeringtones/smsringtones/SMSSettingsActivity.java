package ringtones.freeringtones.smsringtones;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.util.Consumer;

import java.util.Arrays;

import ringtones.freeringtones.smsringtones.libs.activity.BaseFragmentActivity;

import unnamed.AppPrefs;

/**
 * The choices the app keeps in AppPrefs: list orders and repeat mode. Back, or the Up button,
 * returns to the main screen, which the main menu finished on the way here.
 */
public class SMSSettingsActivity extends BaseFragmentActivity {
    // Index 0, 1 and 2 of the sort_types labels.
    private static final String[] SORT_TYPES = {"rating", "most_popular", "newest"};

    private static int indexOfSort(String sort) {
        // A stored sort that is not one of the three selects the first, as the sort dialog does.
        return Math.max(0, Arrays.asList(SORT_TYPES).indexOf(sort));
    }

    /**
     * Fills the group with one button per label, checks the current one, and reports each new
     * choice by its index.
     */
    private void addChoices(int groupId, String[] labels, int checked, Consumer<Integer> onChoice) {
        RadioGroup group = findViewById(groupId);
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setText(labels[i]);
            group.addView(button);
        }
        group.check(group.getChildAt(checked).getId());
        group.setOnCheckedChangeListener((g, id) -> onChoice.accept(g.indexOfChild(g.findViewById(id))));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupToolbarWithNavigation(-1, true);
        setActionBarTitleRes(R.string.settings_title);
        String[] sorts = getResources().getStringArray(R.array.sort_types);
        addChoices(R.id.group_sort, sorts, indexOfSort(AppPrefs.getSortType(this)),
                which -> AppPrefs.setSortType(this, SORT_TYPES[which]));
        addChoices(R.id.group_genre_sort, sorts, indexOfSort(AppPrefs.getGenreSortType(this)),
                which -> AppPrefs.setGenreSortType(this, SORT_TYPES[which]));
        addChoices(R.id.group_music_order, getResources().getStringArray(R.array.music_filter), AppPrefs.getMusicFilter(this),
                which -> AppPrefs.setMusicFilter(this, which));
        addChoices(R.id.group_repeat, getResources().getStringArray(R.array.settings_repeat_types), AppPrefs.getRepeatType(this),
                which -> AppPrefs.setRepeatType(this, which));
    }

    @Override
    public boolean handleFragmentBack() {
        startActivity(new Intent(this, SMSMainActivity.class));
        finish();
        return true;
    }
}
